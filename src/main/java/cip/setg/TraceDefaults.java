/*
 * Registers the settings debug-shell commands with the trace command manager and produces their
 * text output. Class loading runs the field initializers in order: it looks up the trace services,
 * builds one Category per command, builds one TraceCmdListenerIF per command, and then the static
 * block pairs them with registerCmd. Each listener's userRequest either calls a settings or
 * property action (erase, factory reset, clear status messages, battery flags) or builds a report
 * through the static dump methods further down. The shared static level is changed by some
 * listeners' setLevel and read by checkLevel, which gates the debug, notice and warn helpers.
 */
package cip.setg;

import cip.display.EW;
import cip.g3.r2d.BatteryReportDataProperty;
import cip.g3.r2d.EWProperty;
import cip.io.FileUtil;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.prt.PRTStateProperty;
import cip.prt.ProblemReportingTool;
import cip.sec.CapfProperty;
import cip.sec.CapfStatusObject;
import cip.sec.CertificateProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.util.TimeFormat;
import cip.webdiag.NetConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class TraceDefaults {

    private static Level level = Level.NOTICE;

    /**
     * Battery daemon control file, read and rewritten by the three battery listeners; the file
     * holds lines such as "average-voltage:enabled" and "average-level:disabled".
     */
    private static final String batteryDControlFile = "/usr/local/etc/battery.conf";
    /**
     * Field prefixes looked up in the control file; the text before the colon also serves as the
     * command word, so "average-voltage:" yields "average-voltage".
     */
    private static final String AVERAGE_VOLTAGE_FIELD_NAME = "average-voltage:";
    private static final String AVERAGE_LEVEL_FIELD_NAME = "average-level:";
    /**
     * Accepted request values for the battery commands; requests are lowercased before comparing,
     * so "Enabled" matches but " enabled" with a leading space does not.
     */
    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";

    /**
     * The class is resolved through loadClass and cached in traceCmdClass; the cache fields
     * further down have no initializer, so a value stored here is not reset when initialization
     * reaches their declarations.
     */
    static final Service traceManagerService = SystemManager.getService(TraceDefaults.traceCmdClass != null ? TraceDefaults.traceCmdClass : (TraceDefaults.traceCmdClass = loadClass("cip.logger.ITraceCmd")));
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(TraceDefaults.traceCmdClass != null ? TraceDefaults.traceCmdClass : (TraceDefaults.traceCmdClass = loadClass("cip.logger.ITraceCmd")));

    static final Service traceService = SystemManager.getService(TraceDefaults.traceClass != null ? TraceDefaults.traceClass : (TraceDefaults.traceClass = loadClass("cip.logger.ITrace")));
    /**
     * Logging interface used by debug, notice, warn and getPowerSaveDump; those helpers still
     * check it for null before using it.
     */
    static final ITrace traceInterface = (ITrace)traceService.getInterface(TraceDefaults.traceClass != null ? TraceDefaults.traceClass : (TraceDefaults.traceClass = loadClass("cip.logger.ITrace")));


    // config trace category: settings
    static final String TRACE_NAME = "cip.setg";
    static final String SRST_ROUTER = "SRST Router";
    static final String TRACE_DISPLAYNAME = "Settings";
    static final String TRACE_TOOLTIP = "";

    /**
     * The main category of this package, registered with registerCategory rather than registerCmd,
     * so the manager can push a new level through listener.setLevel.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static final String eraseall = "all settings";
    static final Category category_eraseall = new Category(TRACE_NAME, "erase", eraseall, "", "", "");
    static final String erasenetwork = "network configuration";
    static final Category category_erasenetwork = new Category(TRACE_NAME, "erase", erasenetwork, "", "", "");
    static final String clearstatusmessages = "status messages";
    static final Category category_clearstatusmessages = new Category(TRACE_NAME, "clear", clearstatusmessages, "", "", "");
    static final String erasectl = "ctl";
    static final Category category_erasectl = new Category(TRACE_NAME, "erase", erasectl, "", "", "");
    static final Category category_resetfactory = new Category(TRACE_NAME, "reset", "factory", "", "", "");

    static final String powersave = "config power-save";
    static final Category show_powersave = new Category(TRACE_NAME, "show", powersave, "", "", "");

    static final String enerywiseconfig = "energywise config";
    static final Category show_eneryeiseconfig = new Category(TRACE_NAME, "show", enerywiseconfig, "", "", "");

    static final String  TRACE_CONFIGNETWORK = "config network";
    static final Category category_confignetwork = new Category(TRACE_NAME, "show", TRACE_CONFIGNETWORK, "", "", "");
    static final String  TRACE_CONFIGSECURITY = "config security";
    static final Category category_configsecurity = new Category(TRACE_NAME, "show", TRACE_CONFIGSECURITY, "", "", "");

    static final String TRACE_DISPLAYNAME_dot1x = "config security 802.1x";
    static final Category showConfigSecurityDot1x = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_dot1x, "", "", "");
    static final String TRACE_DISPLAYNAME_TL = "config security trust-list";
    static final Category showConfigSecurityTrustList = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_TL, "", "", "");
    static final String TRACE_DISPLAYNAME_tvs = "config security tvs";
    static final Category showConfigSecurityTvs = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_tvs, "", "", "");
    static final String TRACE_DISPLAYNAME_capf = "config security capf";
    static final Category showConfigSecurityCapf = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_capf, "", "", "");

    static final String TRACE_DISPLAYNAME_version = "version";
    static final Category showVersion = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME_version, "", "", "");

    // submit prt from debugsh
    static final Category category_submit_prt  = new Category(TRACE_NAME, "prt", "create", "", "", "");

    // get prt status info from debugsh
    static final String PRT_STATUS_HELP_INFO =
            "return value: 0 idle; 1 collecting; 2 collecting-failed; 3 collected; 4 uploading; 5 uploading-failed; 6 uploaded; 7 debugsh is running; unknown";
    /**
     * The help text sits in the argument slot that the other commands leave empty; the numbers it
     * lists are the state codes printed by prtStatus.
     */
    static final Category category_prt_status = new Category(TRACE_NAME, "prt", "status", PRT_STATUS_HELP_INFO,
            "", "", true);

    // battery commands
    static final Category category_battery_detail = new Category(TRACE_NAME, "battery", "detail", "", "",
            "", true);
    /**
     * Split at ":" so the command word is "average-voltage", the same text that appears before the
     * colon in the control file.
     */
    static final Category category_battery_average_voltage = new Category(TRACE_NAME, "battery", AVERAGE_VOLTAGE_FIELD_NAME.split(":")[0], "", "",
            "", true);
    static final Category category_battery_average_level = new Category(TRACE_NAME, "battery", AVERAGE_LEVEL_FIELD_NAME.split(":")[0], "", "",
            "", true);
    /**
     * Shows both battery fields read from the control file, through battery_config_show_Listener.
     */
    static final Category show_batteryD_config = new Category(TRACE_NAME, "show", "battery config", "", "", "");


    // call back object
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        // Stores the threshold handed down by the trace manager, which changes what checkLevel
        // lets through.
        public void setLevel( Level _level ) {
            level = _level;
        }

        // This category only carries the level setting, so a request returns null rather than
        // text.
        public String userRequest(String request) {
            return null;
        }
    };

    /**
     * Handles "erase all settings" with the same mediator call as the factory reset command.
     */
    static TraceCmdListenerIF listener_eraseall = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
        }

        public String userRequest(String request) {
            // The mediator is fetched on each request, not cached when the class loads.
            SettingsMediator mediator = SettingsMediatorFactory.getMediator();
            mediator.factory();
            return "";
        }
    };

    /**
     * Erases only the "Network" group through the mediator; the request text is ignored.
     */
    static TraceCmdListenerIF listener_erasenetwork = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
        }

        public String userRequest(String request) {
            SettingsMediator mediator = SettingsMediatorFactory.getMediator();
            mediator.erase("Network", "");
            return "";
        }
    };

    static TraceCmdListenerIF listener_clearstatusmessages = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
        }

        public String userRequest(String request) {
            // When the status messages property does not exist, nothing is cleared and the empty
            // reply is the same as on success.
            if ( Property.propertyExists("device.settings.status.messages") ) {
                StatusProperty sMsg = (StatusProperty)Property.getProperty("device.settings.status.messages");
                // An empty array clears the list; marking it changed before commit is the order
                // this code follows to make the commit store the new value.
                sMsg.setValue(new String[0]);
                sMsg.setPropertyChanged();
                sMsg.commit();
            }
            return "";
        }
    };

    /**
     * Erases the "CTL" group through the mediator and logs the action to standard error first.
     */
    static TraceCmdListenerIF listener_erasectl = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
        }

        public String userRequest(String request) {
            System.err.println("erase ctl");
            SettingsMediator mediator = SettingsMediatorFactory.getMediator();
            mediator.erase("CTL", "");
            return "";
        }
    };

    /**
     * Same action as the erase all handler; both registered commands end in mediator.factory().
     */
    static TraceCmdListenerIF listener_resetfactory = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
        }

        public String userRequest(String request) {
            SettingsMediator mediator = SettingsMediatorFactory.getMediator();
            mediator.factory();
            return "";
        }
    };

    /**
     * The power-save report comes from getPowerSaveDump, so both the command and direct callers
     * see the same text.
     */
    static TraceCmdListenerIF listener_powersave = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
        }

        // Request text is ignored; the whole report is rebuilt on each call.
        public String userRequest(String request) {
            return getPowerSaveDump();
        }

        private String getDaysNotActive() {
            StringBuffer buf = new StringBuffer();
            ScreenSaveProperty screenSaveProperty = (ScreenSaveProperty)SystemManager.getPropertyManager().getProperty("device.settings.powersave");
            boolean[] applyToDays = screenSaveProperty.getDaysToDisplay();
            for ( int i = 1; i < applyToDays.length; ++i ) {
                if ( !applyToDays[i] ) {
                    if ( buf.length() != 0 ) {
                        buf.append(", ");
                    }
                    buf.append(TimeFormat.getDayOfWeekName(i));
                }
            }
            if ( buf.length() == 0 ) {
                buf.append("None");
            }
            return buf.toString();
        }
    };

    /**
     * Returns getEnergyConfig output for the "energywise config" show command.
     */
    static TraceCmdListenerIF listener_energywiseconfig = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
	}

        public String userRequest(String request) {
	    return TraceDefaults.getEnergyConfig();
	}
    };

    /**
     * Network details come from NetConfig; this listener also forwards level changes into the
     * shared level.
     */
    static TraceCmdListenerIF listener_confignetwork = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
            level = _level;
        }

        public String userRequest(String request) {
            return NetConfig.getConfigNetworkInformation();
        }
    };

    /**
     * Chooses which security section to print from the last word of the request.
     */
    static TraceCmdListenerIF listener_configsecurity = new TraceCmdListenerIF() {    
        public void setLevel( Level _level ) {
            level = _level;
        }

        public String userRequest(String request) {
            String cmd_upper = new String(request);
            // The word after the last space is used, so "config security tvs" gives "tvs"; with no
            // space lastIndexOf returns -1 and the whole request is used.
            String cmd = cmd_upper.substring(cmd_upper.lastIndexOf(" ") + 1);
	    if (cmd.equals("trust-list")) {
		return TraceDefaults.getTrustListDump();
	    } else if (cmd.equals("802.1x")) {
		return TraceDefaults.get802dot1xDump();
	    } else if (cmd.equals("tvs")) {
		return TraceDefaults.getTvsDump();
	    } else {
		// Any other word, including "capf", falls through to the full security dump, which holds
		// every section.
		return TraceDefaults.getSecurityDump(); 
	    }
        }
    };
    /**
     * Separately registered commands for single security sections; they call the same dump methods
     * as listener_configsecurity, so both paths print identical text.
     */
    public static TraceCmdListenerIF showConfigSecurityTrustListListener = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
	}

        public String userRequest(String request) {
            return TraceDefaults.getTrustListDump();
        }
    };
    public static TraceCmdListenerIF showConfigSecurityDot1xListener = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
	}

        public String userRequest(String request) {
	    return TraceDefaults.get802dot1xDump();
        }
    };
    public static TraceCmdListenerIF showConfigSecurityTvsListener = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
	}

        public String userRequest(String request) {
	    return TraceDefaults.getTvsDump();
        }
    };
    public static TraceCmdListenerIF showConfigSecurityCapfListener = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
	}

        public String userRequest(String request) {
            return TraceDefaults.getCapfDump();
        }
    };

    public static TraceCmdListenerIF showVersionCmdListener = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
        }

        public String userRequest(String request) {
            return TraceDefaults.getVersion();
        }
    };

    /**
     * Starts a full problem report from the debug shell and returns the start message.
     */
    static TraceCmdListenerIF submit_prt_Listener = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {

        }

        public String userRequest(String request) {
            // initSubmitPrt returns as soon as collection has been handed to the tool; progress is
            // read later with the prt status command.
            String output = initSubmitPrt(request);

            // The reply is also logged at NOTICE level, and it appears in the trace only if NOTICE
            // passes checkLevel.
            notice(this.getClass().getName(), "?", output);

            return output;
        }
    };

    /**
     * Returns the current problem-report state; the request text is passed on, but prtStatus does
     * not use it.
     */
    static TraceCmdListenerIF prt_status_Listener = new TraceCmdListenerIF() {
        public void setLevel( Level _level ) {
    
        }

        public String userRequest(String request) {
            String output = "";

            output = prtStatus(request);

            notice(this.getClass().getName(), "?", output);

            return output;
        }
    };


    /**
     * Turns the battery detail flag on or off in a boolean property, not in the control file.
     */
    static TraceCmdListenerIF battery_detail_Listener = new TraceCmdListenerIF() {
            public void setLevel( Level _level ) {
            }

            public String userRequest(String request) {
                // The property is created with false on first use, so the cast and getValue below
                // always have an object to work on.
                if (!Property.propertyExists("device.settings.battery.show.detail"))
                    PropertyHelper.createBooleanProperty("device.settings.battery.show.detail",
                            false, false);

                BooleanProperty p = (BooleanProperty) Property.getProperty("device.settings.battery.show.detail");

                // A null, empty or blank request gives the usage text without touching the
                // property.
                if ( request != null && request.trim().length() > 0 ) {
                    // Setting a value it already has is refused with an "ignored" message, so
                    // "success" means the value really changed.
                    if (ENABLED.equals(request.toLowerCase())) {
                        if (!p.getValue()) {
                            p.setValue(true);
                            return  "success\n";

                        } else {
                            return "ignored the operation, battery detail has already enabled\n";
                        }

                    } else if (DISABLED.equals(request.toLowerCase())) {
                        if (p.getValue()) {
                            p.setValue(false);
                            return  "success\n";

                        } else {
                            return "ignored the operation, battery detail has already disabled\n";
                        }

                    } else {
                        // Any word other than enabled or disabled gives the same usage line as an
                        // empty request.
                        return "usage:battery detail " + ENABLED + "|" + DISABLED + "\n";
                    }

                } else {
                    return "usage:battery detail " + ENABLED + "|" + DISABLED + "\n";
                }
            }
    };

    /**
     * Prints both averaging fields from the control file and prints "default-value" for a field
     * that is missing or empty.
     */
    static TraceCmdListenerIF battery_config_show_Listener = new TraceCmdListenerIF() {
            public void setLevel( Level _level ) {

            }

            public String userRequest(String request) {
                // The file is split into lines; a line counts only if it starts with the exact
                // prefix, and the last matching line wins when there are duplicates.
                String content = FileUtil.getContents(batteryDControlFile, true);
                StringTokenizer st = new StringTokenizer(content, "\n");

                String tmpV = "";
                String tmpL = "";
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    if (token.startsWith(AVERAGE_VOLTAGE_FIELD_NAME)) {
                        tmpV = token.substring(AVERAGE_VOLTAGE_FIELD_NAME.length());

                    } else if (token.startsWith(AVERAGE_LEVEL_FIELD_NAME)) {
                        tmpL = token.substring(AVERAGE_LEVEL_FIELD_NAME.length());
                    }
                }

                // If average-level is missing, the text "default-value\n" supplies the trailing
                // newline; a value read from the file is appended as it stands.
                return AVERAGE_VOLTAGE_FIELD_NAME + (tmpV.length() > 0 ? tmpV : "default-value") + "\n" +
                       AVERAGE_LEVEL_FIELD_NAME + (tmpL.length() > 0 ? tmpL : "default-value\n");
            }
    };


    /**
     * Turns voltage averaging on or off by rewriting the control file, keeping the level field as
     * it was read.
     */
    static TraceCmdListenerIF battery_average_voltage_Listener = new TraceCmdListenerIF() {
            public void setLevel( Level _level ) {

            }

            public String userRequest(String request) {
                String content = FileUtil.getContents(batteryDControlFile, true);
                StringTokenizer st = new StringTokenizer(content, "\n");
                String tmpV = "";
                String tmpL = "";
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    if (token.startsWith(AVERAGE_VOLTAGE_FIELD_NAME)) {
                        tmpV = token.substring(AVERAGE_VOLTAGE_FIELD_NAME.length());

                    } else if (token.startsWith(AVERAGE_LEVEL_FIELD_NAME)) {
                        tmpL = token.substring(AVERAGE_LEVEL_FIELD_NAME.length());
                    }
                }

                // Only the exact text "enabled" counts as on; any other stored value, such as
                // "disabled" or "yes", counts as off below.
                boolean enabled = tmpV.equals(ENABLED);

                if ( request != null && request.trim().length() > 0 ) {
                    StringBuilder strb = new StringBuilder();
                    if (ENABLED.equals(request.toLowerCase())) {
                        // A missing voltage field is never treated as already set, so enabling or
                        // disabling writes the file; for example, a stored "yes" with request
                        // "enabled" also writes.
                        if (tmpV.length() > 0 && enabled) {
                            return "usage:battery average voltage has already " + ENABLED + "\n";
                        }

                        // The file is rebuilt from scratch with the voltage line first and the
                        // level line only if one was read, so any other lines in the file are not
                        // written back.
                        strb.append(AVERAGE_VOLTAGE_FIELD_NAME).append(ENABLED).append("\n");
                        if (tmpL.length() > 0)
                            strb.append(AVERAGE_LEVEL_FIELD_NAME).append(tmpL).append("\n");
                        // The new contents replace the file before the battery daemon is told to
                        // refresh, so the notification sees the new setting.
                        FileUtil.writeContents(batteryDControlFile, strb.toString(), false, false);
                        BatteryReportDataProperty.notifyBatteryDToUpdateData();
                        return  "success\n";

                    } else if (DISABLED.equals(request.toLowerCase())) {
                        // With a stored value that is not "enabled", such as "disabled" or "off",
                        // a disable request returns "already disabled" and writes nothing.
                        if (tmpV.length() > 0 && !enabled) {
                            return "usage:battery average voltage has already " + DISABLED + "\n";
                        }

                        strb.append(AVERAGE_VOLTAGE_FIELD_NAME).append(DISABLED).append("\n");
                        if (tmpL.length() > 0)
                            strb.append(AVERAGE_LEVEL_FIELD_NAME).append(tmpL).append("\n");
                        FileUtil.writeContents(batteryDControlFile, strb.toString(), false, false);
                        BatteryReportDataProperty.notifyBatteryDToUpdateData();
                        return  "success\n";

                    } else {
                        // Unknown words and empty requests both get "usage:battery average-voltage
                        // enabled|disabled".
                        return "usage:battery " + AVERAGE_VOLTAGE_FIELD_NAME.split(":")[0] + " " + ENABLED + "|" + DISABLED + "\n";
                    }

                } else {
                    return "usage:battery " + AVERAGE_VOLTAGE_FIELD_NAME.split(":")[0] + " " + ENABLED + "|" + DISABLED + "\n";
                }
            }
    };

    /**
     * Same logic as the voltage command with the roles of the two fields swapped: only the level
     * field changes, and the voltage value read from the file is written back first.
     */
    static TraceCmdListenerIF battery_average_level_Listener = new TraceCmdListenerIF() {
            public void setLevel( Level _level ) {

            }

            public String userRequest(String request) {
                String content = FileUtil.getContents(batteryDControlFile, true);
                StringTokenizer st = new StringTokenizer(content, "\n");
                String tmpV = "";
                String tmpL = "";
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    if (token.startsWith(AVERAGE_VOLTAGE_FIELD_NAME)) {
                        tmpV = token.substring(AVERAGE_VOLTAGE_FIELD_NAME.length());

                    } else if (token.startsWith(AVERAGE_LEVEL_FIELD_NAME)) {
                        tmpL = token.substring(AVERAGE_LEVEL_FIELD_NAME.length());
                    }
                }
                // As with voltage, only an exact "enabled" counts as on; a missing level field
                // never blocks a write.
                boolean enabled = tmpL.equals(ENABLED);

                if ( request != null && request.trim().length() > 0 ) {
                    StringBuilder strb = new StringBuilder();
                    if (ENABLED.equals(request.toLowerCase())) {
                        if (tmpL.length() > 0 && enabled) {
                            return "usage:battery average level has already " + ENABLED + "\n";
                        }

                        // The voltage line keeps its place above the level line, so the rewritten
                        // file has the same order as one written by the voltage command.
                        if (tmpV.length() > 0)
                            strb.append(AVERAGE_VOLTAGE_FIELD_NAME).append(tmpV).append("\n");
                        strb.append(AVERAGE_LEVEL_FIELD_NAME).append(ENABLED).append("\n");
                        FileUtil.writeContents(batteryDControlFile, strb.toString(), false, false);
                        BatteryReportDataProperty.notifyBatteryDToUpdateData();
                        return  "success\n";

                    } else if (DISABLED.equals(request.toLowerCase())) {
                        if (tmpL.length() > 0 && !enabled) {
                            return "usage:battery average level has already " + DISABLED + "\n";
                        }

                        if (tmpV.length() > 0)
                            strb.append(AVERAGE_VOLTAGE_FIELD_NAME).append(tmpV).append("\n");
                        strb.append(AVERAGE_LEVEL_FIELD_NAME).append(DISABLED).append("\n");
                        FileUtil.writeContents(batteryDControlFile, strb.toString(), false, false);
                        BatteryReportDataProperty.notifyBatteryDToUpdateData();
                        return  "success\n";
                    } else {
                        return "usage:battery " + AVERAGE_LEVEL_FIELD_NAME.split(":")[0] + " " + ENABLED + "|" + DISABLED + "\n";
                    }

                } else {
                    return "usage:battery " + AVERAGE_LEVEL_FIELD_NAME.split(":")[0] + " " + ENABLED + "|" + DISABLED + "\n";
                }
            }
    };

    static {
        //bootstrap default cip.setg.
        traceManager.registerCategory( category, listener );

        // The static block comes after every listener field in the source, so all listeners exist
        // when they are registered; moving it higher would pass null listeners to registerCmd.
        traceManager.registerCmd( category_eraseall, listener_eraseall );
        traceManager.registerCmd( category_erasenetwork, listener_erasenetwork );
        traceManager.registerCmd( category_clearstatusmessages, listener_clearstatusmessages );
        traceManager.registerCmd( category_erasectl, listener_erasectl );
        traceManager.registerCmd( category_resetfactory, listener_resetfactory );

        traceManager.registerCmd( show_powersave, listener_powersave );

        traceManager.registerCmd( show_eneryeiseconfig, listener_energywiseconfig );

        traceManager.registerCmd( category_confignetwork, listener_confignetwork );
        traceManager.registerCmd( category_configsecurity, listener_configsecurity );
        traceManager.registerCmd( showConfigSecurityTrustList, showConfigSecurityTrustListListener );
        traceManager.registerCmd( showConfigSecurityDot1x, showConfigSecurityDot1xListener );
        traceManager.registerCmd( showConfigSecurityTvs, showConfigSecurityTvsListener );
        traceManager.registerCmd( showConfigSecurityCapf, showConfigSecurityCapfListener );
        traceManager.registerCmd( showVersion, showVersionCmdListener );

        traceManager.registerCmd(category_submit_prt, submit_prt_Listener);
        traceManager.registerCmd(category_prt_status, prt_status_Listener);
        traceManager.registerCmd(category_battery_detail, battery_detail_Listener);
        traceManager.registerCmd(show_batteryD_config, battery_config_show_Listener);
        traceManager.registerCmd(category_battery_average_voltage, battery_average_voltage_Listener);
        traceManager.registerCmd(category_battery_average_level, battery_average_level_Listener);
    }


    /**
     * Private constructor: the class holds only static state and static methods.
     */
    private TraceDefaults() {
    }


    static boolean decide( String uid ) {
        return true;
    }


    /**
     * Passes when the given level is at or above the shared threshold; with the default NOTICE,
     * WARN and NOTICE pass and DEBUG does not, assuming the usual level order.
     */
    static boolean checkLevel( Level _level ) {
        return _level.isGreaterOrEqual(level);
    }

   
    /**
     * Builds the EnergyWise report from the config property's own text plus the override flag.
     */
    public static String getEnergyConfig()  {
        StringBuffer buf = new StringBuffer();
        
        EWProperty ewProp = (EWProperty)SystemManager.getPropertyManager().getProperty("device.settings.energywise.config");
        BooleanProperty ewOverrideProp = (BooleanProperty)Property.getProperty("device.settings.energywise.overrides");
        buf.append(ewProp.toString());
        
        buf.append("allowEnergyWiseOverrides: ").append(ewOverrideProp.getValue());
        // When no EW instance exists, the idle timer and alerting lines are left out and only the
        // config and override flag are printed.
        if( EW.getInstance() != null ) {
	    buf.append("\nPower Off Idle Timer running: ").append(EW.getInstance().isPowerOffIdleTimerRunning());
	    buf.append("\nAlerting: ").append( EW.getInstance().isEWAlerting() );
        }
        buf.append("\n");            
        
        return buf.toString();
    }

	
    //get the content of command "config security"
    public static String getSecurityDump() {
	//security mode
        SecurityModeProperty sm = (SecurityModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
        // Both casts assume these property names are present and of these types; the mode and
        // certificate text comes from toString(false).
        CertificateProperty lsc = (CertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
        SystemManager.getPropertyManager().getProperty("device.settings.capf");
        SystemManager.getPropertyManager().getProperty("device.settings.devauth.mode");
        
	//return the security configuration
        StringBuffer buf = new StringBuffer("");
	buf.append("\n");
	buf.append("Security Configuration:");
	buf.append("\n\t");
	buf.append("Security Mode: ").append( sm.toString(false) );
        
	buf.append("\n\t");
	buf.append("LSC: ").append( lsc.toString(false) );

	buf.append("\n\t");
	// The CAPF, trust list, 802.1X and TVS sections come from the same methods the single-section
	// commands use, so this full dump always matches them.
	buf.append( getCapfDump() ); 
        buf.append( getTrustListDump() );
        buf.append( get802dot1xDump() );
        buf.append( getTvsDump() );
	
	return buf.toString();        
	
    }


    /**
     * Return certificate trust list content
     */
     static String getTrustListDump() {
        // Holds both the CTL and ITL details; the SRST certificate property supplies an extra CTL
        // line.
        CtlInfoProperty ci = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
        SrstCertificateProperty sp = (SrstCertificateProperty)SystemManager.getPropertyManager().getProperty("device.settings.srst.cert");

        
        //return the trust-list information
        StringBuffer buf = new StringBuffer("");
        buf.append("\n");
        // With neither list installed, one "Not Installed" line is the whole section; otherwise
        // each list gets its own block or a "Not installed" line.
        if (!ci.isCtlInstalled() && !ci.isItlInstalled()) {
            buf.append("Trust List: Not Installed");
        } else {
            buf.append("Trust List:");
            if (ci.isCtlInstalled()) {
                buf.append("\n\t");
                buf.append("CTL File:");
				
		//ctl file
		buf.append("\n\t\t");
		buf.append("CTL signature: ").append( ci.getCtlHash() );
                        
		// An entry is printed only when its role is neither 0 nor -1 and it has a certificate, as
		// "role: first subject name" with the role text not localized.
		for (int i = 0; i < ci.getCtlCount(); ++i) {
		    if ((ci.getCtlItemRole(i) != 0) &&
			(ci.getCtlItemRole(i) != -1) &&
			(ci.getCtlItemCert(i))) {
			int role = ci.getCtlItemRole(i);
			String roleUnLocal = ci.getUnLocalizedCtlItemRole(i);
			String address = ci.getFirstTLSubjectName(true, i);
			buf.append("\n\t\t");
			buf.append(roleUnLocal).append(": ").append(address);
		    }
		}

		// The SRST router line is added only inside the CTL block, so it is never printed when
		// only an ITL is installed.
		if (sp.hasCert()) {
		    String role = TraceDefaults.SRST_ROUTER;
		    String address = sp.getAddress();
		    buf.append("\n\t\t");
		    buf.append(role).append(": ").append(address);
		}
	    } else {
		buf.append("\n\t");
		buf.append("CTL File: Not installed");
	    }
	    // ITL entries follow the same filter as CTL entries; passing false to
	    // getFirstTLSubjectName selects the ITL list instead of the CTL list.
	    if (ci.isItlInstalled()) {
		buf.append("\n\t");
		buf.append("ITL File:");
				
		buf.append("\n\t\t");
		buf.append("ITL signature: ").append( ci.getItlHash() );
                        
		for (int i = 0; i < ci.getItlCount(); ++i) {
		    if ((ci.getItlItemRole(i) != 0) &&
			(ci.getItlItemRole(i) != -1) &&
			(ci.getItlItemCert(i))) {
			int role = ci.getItlItemRole(i);
			String roleUnLocal = ci.getUnLocalizedItlItemRole(i);
			String address = ci.getFirstTLSubjectName(false, i);
			buf.append("\n\t\t");
			buf.append(roleUnLocal).append(": ").append(address);
		    }
		}
	    } else {
		buf.append("\n\t");
		buf.append("ITL File: Not installed");
	    }
        }
		
	return buf.toString(); 
    }
    

    static String get802dot1xDump() {

        // The security service class is resolved and cached in securityClass on first use, the
        // same way the trace classes are at class load.
        ISecurity security= (ISecurity)SystemManager.getService(securityClass != null ? securityClass : (securityClass = loadClass("cip.sec.ISecurity"))).
            getInterface(securityClass != null ? securityClass : (securityClass = loadClass("cip.sec.ISecurity")));
        
	DeviceAuthStateObject authinfo = security.getAuthInfo();
	
	String deviceAuthentication;
	// Device authentication shows as Enabled only when the mode property's text is exactly "true";
	// any other text shows as Disabled.
	if ( SystemManager.getPropertyManager().
	     getProperty("device.settings.devauth.mode").
	     toString().compareTo("true") == 0) {
	    deviceAuthentication = "Enabled";
	} else {
	    deviceAuthentication = "Disabled";
	}
	
	// When no auth info is available, the device ID, transaction status and protocol each print as
	// empty strings rather than failing.
	String deviceId = (authinfo == null) ? "" : authinfo.getDeviceId();
	
	String password;
	if (authinfo != null && authinfo.getSecretLength() > 0) {
	    password = "Password Set";
	} else {
	    password = "Password Not Set";
	}

	String realm = "Realm: Network";
	
	// Transaction status uses the auth object's toString(false) text.
	String transactionStatus = (authinfo == null) ? "" : authinfo.toString( false );
	
	
	//return the 802dot1x information
        StringBuffer buf = new StringBuffer("");
	buf.append("\n");
	buf.append("802.1X: ");
	buf.append("\n\t");
	buf.append("Device Authentication: ").append( deviceAuthentication );
	buf.append("\n\t");
	buf.append("Transaction Status: ").append( transactionStatus );
	buf.append("\n\t");
	buf.append("Protocol: ").append( (authinfo == null) ? "" : authinfo.getEapAuthentication( false ) );
	buf.append("\n\t");
	buf.append("Device ID: ").append( deviceId );
	buf.append("\n\t");
		

	return buf.toString();
    }

    //get the content of the TVS part
    static String getTvsDump() {
        // The server array is read as three priority groups of three entries each: IPv4 at 3p,
        // IPv6 at 3p+1 and port at 3p+2 for priority p from 0 to 2.
        TvsProperty tp = (TvsProperty)SystemManager.getPropertyManager().getProperty("device.settings.tvs");
        String[] tsArr = tp.getTvsServers();

	//return TVS info
        StringBuffer buf = new StringBuffer("");
	buf.append("\n");
	buf.append("TVS Servers: ");
	buf.append("\n\t");
	buf.append("Priority : 0");
	buf.append("\n\t\t");
	// Index 0 to 2 belong to priority 0; this relies on getTvsServers returning at least nine
	// entries.
	buf.append("TVS IPv4 Address : " + tsArr[0]);
	buf.append("\n\t\t");
	buf.append("TVS IPv6 Address : " + tsArr[1]);
	buf.append("\n\t\t");
	buf.append("TVS Port : " + tsArr[2]);
	
	buf.append("\n\t");
	buf.append("Priority : 1");
	buf.append("\n\t\t");
	buf.append("TVS IPv4 Address : " + tsArr[3]);
	buf.append("\n\t\t");
	buf.append("TVS IPv6 Address : " + tsArr[4]);
	buf.append("\n\t\t");
	buf.append("TVS Port : " + tsArr[5]);

	buf.append("\n\t");
	buf.append("Priority : 2");
	buf.append("\n\t\t");
	buf.append("TVS IPv4 Address : " + tsArr[6]);
	buf.append("\n\t\t");
	buf.append("TVS IPv6 Address : " + tsArr[7]);
	buf.append("\n\t\t");
	buf.append("TVS Port : " + tsArr[8]);

	return buf.toString();

    }

    /**
     * Prints the CAPF server settings and then the latest status and reason from CapfStatusObject.
     */
    static String getCapfDump() {
        CapfProperty cp = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");

        //return CAPF info
        StringBuffer buf = new StringBuffer("");
        buf.append("\n");
        buf.append("CAPF Server: ");
        buf.append("\n\t");
        // The auth mode is shown as both its number and its CapfProperty text, for example "1
        // (text)".
        buf.append("Authentication Mode : ").append(cp.getAuthMode()).append(" (")
            .append(CapfProperty.getAuthModeString(cp.getAuthMode())).append(")");
        buf.append("\n\t");
        buf.append("IPv4 Address : " + cp.getIPv4Address() );
        buf.append("\n\t");
        buf.append("IPv6 Address : " + cp.getIPv6Address() );
        buf.append("\n\t");
        buf.append("Port : " + cp.getPort());

	// The IP addressing mode is printed the same way, as the number followed by
	// IPAddressingModeProperty's unlocalized text in parentheses.
	int mode  = cp.getIpMode();
	buf.append("\n\t");
        buf.append("IP Addressing Mode : ").append(mode).append("(")
	    .append(IPAddressingModeProperty.ipmodeToString(mode, false)) .append(")");
	
	buf.append("\n\t");
	buf.append("DSCP : " +  cp.getDscpValue());
	
        // Status and reason are read from the status object's public fields when the dump is
        // built, not from the property.
        CapfStatusObject capfStatus = CapfStatusObject.getStatus();
        buf.append("\n\t");
        buf.append("CAPF Status : " + capfStatus.status);
        buf.append("\n\t");
        buf.append("CAPF Reason : " + capfStatus.reason);

        return buf.toString();
    }




    /**
     * Prints the active and inactive load names, each cut at ".loads" when present.
     */
    public static String getVersion() {
	int inactiveIndex = -1;
        //get active load
	String activeLoadName = "";
	
	
        if( Property.propertyExists("device.settings.loadid")) {
            StringProperty pLoadid = (StringProperty)Property.getProperty("device.settings.loadid");
            activeLoadName = pLoadid.getValue();
            if (activeLoadName.length() > 0) {
                // For example "abc123.loads" becomes "abc123"; a name without ".loads" is kept
                // whole, and a missing property leaves an empty name.
                int index = activeLoadName.indexOf(".loads");
                if (index != -1) {
                    activeLoadName = activeLoadName.substring(0, index);
                }
            }
        }        
	 
        //get inactive load
	String inactiveLoadName = "";
	
        // The inactive load is handled like the active one, so a missing property prints "Inactive
        // Load Name: " with nothing after it.
        if( Property.propertyExists("device.settings.inactiveloadid")) {
            StringProperty pInactiveLoadid = (StringProperty)Property.getProperty("device.settings.inactiveloadid");
            inactiveLoadName = pInactiveLoadid.getValue();
            if (inactiveLoadName.length() > 0) {
                int index = inactiveLoadName.indexOf(".loads");
                if (index != -1) {
                    inactiveLoadName = inactiveLoadName.substring(0, index);
                }
            }
	}
	
	//return the version 
        StringBuffer buf = new StringBuffer("");
	
	buf.append("Active Load Name: ");
	buf.append(activeLoadName);
	buf.append("\n");
		
	buf.append("Inactive Load Name: ");
	buf.append(inactiveLoadName);
	buf.append("\n");
		
	return buf.toString();
    }
            
            

    /**
     * Builds the display power-save report from the powersave property; the property lookup is
     * outside the try block, so a failure there reaches the caller.
     */
    public static String getPowerSaveDump() {
        StringBuffer  buf = new StringBuffer(30); 
        ScreenSaveProperty screenSaveProperty = (ScreenSaveProperty)SystemManager.getPropertyManager().getProperty("device.settings.powersave");
        // A RuntimeException from any getter ends the report early, and the lines added so far are
        // still returned.
        try {
            String type = "Display";
            buf.append("\n");
            // Each label goes through formatStringByLengthSpaces with width 35 so the values line
            // up in one column.
            buf.append("\t").append(StringUtil.formatStringByLengthSpaces(type + " On Time:", 35)).append(screenSaveProperty.getOnTime());
            buf.append("\n");
            buf.append("\t").append(StringUtil.formatStringByLengthSpaces(type + " On Duration:", 35)).append(screenSaveProperty.getOnDuration());
            buf.append("\n");
            buf.append("\t").append(StringUtil.formatStringByLengthSpaces(type + " Idle Timeout:", 35)).append(screenSaveProperty.getIdleTimeout());
            buf.append("\n");
            buf.append("\t").append(StringUtil.formatStringByLengthSpaces("Days Display Not Active:", 35)).append(screenSaveProperty.getDaysNotActive());
            buf.append("\n");
            buf.append("\t").append(StringUtil.formatStringByLengthSpaces(type + " On When Incoming Call:", 35)).append(screenSaveProperty.getDisplayOnWhenIncomingCall() ? "Enabled" : "Disabled");
            buf.append("\n");
            buf.append("\t").append(StringUtil.formatStringByLengthSpaces("Current Date/Time:", 35)).append(getDateTimeString());
            buf.append("\n");
            buf.append("\t").append(StringUtil.formatStringByLengthSpaces("Current Screen Save Mode:", 35)).append(screenSaveProperty.isWithinActiveTime() ? "On" : "Off");
            buf.append("\n");
        } catch (RuntimeException rte) {
            // The stack trace is printed only when ERROR passes the current threshold; otherwise
            // the error is dropped and the partial text is returned.
            if (checkLevel(Level.ERROR)) {
                traceInterface.printStackTrace(rte);
            }
        }

        return buf.toString();
    }

	/**
	 * The current date and time in TimeFormat's date and time formats, joined by one space.
	 */
	private static String getDateTimeString() {
		Date now = new Date();
		String date = TimeFormat.formatDateString(now);
		String time = TimeFormat.formatTimeString(now);
		return date + " " + time;
	}

    /**
     * Creates a ProblemReportingTool stamped with the current local time and hands it the debug
     * shell payload.
     */
    public static String initSubmitPrt(String arg) {
        notice("prt_app", "?", "Initializing full prt, payload: " + arg);
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so January goes in as 0; the tool receives the raw
        // calendar fields.
        ProblemReportingTool prt = new ProblemReportingTool(calendar.get(Calendar.YEAR),
                                                            calendar.get(Calendar.MONTH),
                                                            calendar.get(Calendar.DATE),
                                                            calendar.get(Calendar.HOUR_OF_DAY),
                                                            calendar.get(Calendar.MINUTE),
                                                            "PRT request from Debugsh",
                                                            arg);
        // After handing off the request, the method returns the fixed start message without
        // waiting for the report.
        prt.grabPRTRequestFromDebugsh();

        StringBuffer sb = new StringBuffer();
        sb.append("Full PRT Generation started. use prt status to check the progress").append("\n");

        sb.append("\n");

        return sb.toString();
    }

    /**
     * Builds a two-line table: a header, then the state number and its unlocalized name separated
     * by a tab.
     */
    public static String prtStatus(String arg) {
        StringBuffer sb = new StringBuffer();

        sb.append("PRT\tState").append("\n");
        // The state is read twice, once for the number and once for the text; for state 3 the line
        // is "3", a tab, then the text for 3.
        sb.append(PRTStateProperty.getState()).append("\t").append(PRTStateProperty.toString(PRTStateProperty.getState(), false)).append("\n");

        return sb.toString();
    }

    /**
     * Logs only when DEBUG passes checkLevel and the trace interface was found; notice and warn
     * below follow the same rule at their own levels.
     */
    public static void debug( String uid, String oid, String msg ) {
        if ( checkLevel(Level.DEBUG) && traceInterface != null ) {
            traceInterface.debug(uid, oid, msg);
        }
    }

    public static void notice( String uid, String oid, String msg ) {
        if ( checkLevel(Level.NOTICE) && traceInterface != null ) {
            traceInterface.notice(uid, oid, msg);
        }
    }

    public static void warn( String uid, String oid, String msg ) {
        if ( checkLevel(Level.WARN) && traceInterface != null ) {
            traceInterface.warn(uid, oid, msg);
        }
    }

   
    // cached classes for service lookups
    static Class traceCmdClass;
    /**
     * These caches are set by the first loadClass call for each interface and reused by later
     * lookups, including those made during static initialization above.
     */
    static Class traceClass;
    static Class securityClass;
    
    
    // loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class loadClass(String className) {
        // A missing class becomes a NoClassDefFoundError with the original exception as its cause;
        // as an unchecked Error it can be thrown from field initializers, where it stops the class
        // from loading.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {

            NoClassDefFoundError noclassDefError = new NoClassDefFoundError();
            noclassDefError.initCause(cnfe);
            throw noclassDefError;
        }
    }
	
}
