package cip.setg;

import cip.app.Feature;
import cip.cfg.ServiceAbilityConfig;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.prt.CommandExecuter;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

/**
 * Class for the "Trace" section of the "Settings" menu.
 * This class covers the root page.
 */
public final class TraceSettingsModel extends SLMenuModel implements IPropertyListener {

	static final String pageId = "TraceSettings";

	private Property ipv4LogServer        = null;
	private Property ipv6LogServer        = null;
	private Property remoteLog            = null;
	private Property logProfile            = null;
	private StringProperty remote_syslog;
    private BooleanProperty preserve_logs;
    private StringProperty log_profile;
    private StringProperty trace_levels;

	// Timer related fields.
	private ITimerListener.Dispatcher theTimerDispatcher;
	private Timer theTimer;
	private ITimerListener.Proxy timerProxy;

    /**
     * Modification time of each config file when it was last parsed. 0 means "not parsed or file
     * absent", so the next poll parses the file again.
     */
    private long logPpLastFileUpd = 0;
    private long trcLastFileUpd = 0;
    /**
     * Flag strings from the last poll that changed the display. A poll that yields the same three
     * strings leaves trace_levels untouched.
     */
    private String sipLastFlags = "";
    private String logPpLastFlags = "";
    private String trcLastFlags = "";

    // 'sipccDefaults' and 'logPpDefaults' hold the built-in debug flags so
    // that they can be skipped when the trace levels are collected from the
    // debugger shell and from the config files 'logPpCfgFile' and 'trcCfgFile'.

    // sipcc debugs that are skipped when listing the enabled sipcc debugs.
    private String[] sipccDefaults = {
        "gsm",
        "sip-state",
        "sip-messages",
        "sip-reg-state",
        "ccdefault",
        "vcm",
        "snapshot",
        "NONE"
    };

    // Built-in logPP debug entries (name|every), read from logPpDefaultFile
    private String[] logPpDefaults = {
    };
    // Default logPP config file, its debug|...|DEBUG entries are the built-in ones
    private final String logPpDefaultFile = "/etc/log.properties";
    // logPP config file checked for additional debug entries
    private final String logPpCfgFile = "/usr/local/log.properties";
    // Legacy trace config file
    private final String trcCfgFile = "/usr/local/etc/trc.conf";

	/**
	 * Creates the menu model for the trace settings page.
	 */
	public TraceSettingsModel() {
		super(pageId);

		setTitle(PhraseTags.getPhraseText(7011));

        // These objects are handed to the list items in createMenuItems(), so later updates must
        // call setValue() on them rather than replace them.
        remote_syslog = new StringProperty("");
        preserve_logs = new BooleanProperty(true);
        trace_levels = new StringProperty("");
        log_profile = new StringProperty("");
	}

	/** 
	 ** Method to update remote_syslog
	 ** @params - no parameter
     */
	private void update_remote_syslog() {
	    boolean ipv4Invalid = false;
	    boolean ipv6Invalid = false;
		// The plain phrase stays unless a server is flagged and remote logging is on.
		String remote_log = PhraseTags.getPhraseText(773);
		// The server properties are fetched in initialize(), so this method must not run before
		// it.
		String logserver = ((StringProperty)ipv4LogServer).getValue();
		String ipv6logserver = ((StringProperty)ipv6LogServer).getValue();
		// Check the IPv4 and IPv6 log server settings
		if ((ServiceAbilityConfig.getLogServerEnabled(logserver) == 0) &&
		    (ServiceAbilityConfig.getipv4ValidLogServer(logserver) != "")) {
			ipv4Invalid = true;
		}
		if ((ServiceAbilityConfig.getLogServerEnabled(ipv6logserver) == 0) &&
		    (ServiceAbilityConfig.getipv6ValidLogServer(ipv6logserver) != "")) {
			ipv6Invalid = true;
		}
		// Print the string
		if ((ipv4Invalid || ipv6Invalid) && (ServiceAbilityConfig.getRemoteLog() == true)) {
			// Both servers flagged selects a combined phrase; otherwise the phrase names the one
			// that is flagged.
			if (ipv4Invalid) {
				if (ipv6Invalid) {
					remote_log = PhraseTags.getPhraseText(7165);
				} else {
				remote_log = PhraseTags.getPhraseText(7163);
				}
			} else {
				remote_log = PhraseTags.getPhraseText(7164);
			}
		}
		remote_syslog.setValue(remote_log);
	}

	/**
	 * Pairs a profile bit mask with the name shown for it.
	 */
	private class LogProfileDef {
	    public short mask;
	    public String name;
	    public LogProfileDef(short m, String n) {
	        mask = m;
	        name = n;
	    }
	}
	// The first profile whose mask matches the configured profile is shown.
	private final LogProfileDef[] logProfileDefs = {
	                                               new LogProfileDef((short) 4, "Telephony"),
	                                               new LogProfileDef((short) 1, "Default"),
	                                               new LogProfileDef((short) 2, "Preset")
	};
	/**
	 * Masks are tested in array order. With prof 5 (bits 4 and 1), "Telephony" wins over
	 * "Default". With prof 0, nothing matches and "Preset" is shown.
	 */
	private void update_log_profile() {
	    short prof = ServiceAbilityConfig.getLogProfile();
	    for (int i = 0; i < logProfileDefs.length; ++i) {
	        if ((prof & logProfileDefs[i].mask) != 0) {
	            log_profile.setValue(logProfileDefs[i].name);
	            return;
	        }
	    }
	    // No mask matched, use the last log profile name.
	    log_profile.setValue(logProfileDefs[logProfileDefs.length-1].name);
	}
	// Debugger shell command and the header preceding its debug list.
    private final String dbgshCommand = "show debug";
    private final String dbgshHeader = "debugs: ";
    /**
     * Builds the skip lists for update_trace_levels(). It must run before the first poll, because
     * Arrays.binarySearch needs both arrays sorted.
     */
    private void defaultTraceLevels() {
        // Sorted for the binary search in update_trace_levels()
        Arrays.sort(sipccDefaults);

        // Any exception ends parsing, and logPpDefaults keeps the contents it had before this
        // call.
        BufferedReader bufReader = null;
        try {
            // Collect the built-in logPP debug entries from the default config file
            if (new File(logPpDefaultFile).isFile()) {
                String filter = "";
                FileReader fileReader = new FileReader(logPpDefaultFile);
                bufReader = new BufferedReader(fileReader);
                String line;
                //example lines:
                //  CipDev|debug|every|DEBUG
                //  UTIL|debug|every|DEBUG
                while ((line = bufReader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("#")) {
                        continue;
                    }

                    // A non-comment line needs at least four '|' fields. A shorter one throws, and
                    // the catch below abandons the whole file.
                    String[] fields = StringUtil.split(line, '|');
                    if (fields[1].equals("debug")
                        && fields[3].equals("DEBUG")) {
                        if (filter.length() == 0) {
                            // The key is the first and third field, e.g. "UTIL|debug|every|DEBUG"
                            // gives "UTIL|every". This is the same form as the lookup key in
                            // update_trace_levels().
                            filter = (fields[0] + '|' + fields[2]);
                        }
                        else {
                            filter = filter + ',' + (fields[0] + '|' + fields[2]);
                        }
                    }
                }
                bufReader.close();

                // Create array of built-in debug flags
                if (filter.length() > 0) {
                    // Only replaced when at least one entry was found, so a file with no debug
                    // entries leaves the array as it was.
                    logPpDefaults = StringUtil.split(filter, ',');
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }
        }

        // Search is faster from sorted array so sort it
        if(logPpDefaults.length > 0) {
            Arrays.sort(logPpDefaults);
        }
    }
	/**
	 * Builds a short comma list of non-default flags from the shell and the two config files.
	 * Returns true only when trace_levels was changed. Called from the thread started in
	 * initialize() and from the timer.
	 */
	private boolean update_trace_levels() {
	    String trcUpd = "";
	    String sipUpd = "";
	    String logPpUpd = "";

	    // Get Debugger shell debug status
	    CommandExecuter dbgshCmd = new CommandExecuter(dbgshCommand,
	                                                   true,
	                                                   0,
	                                                   null);
        dbgshCmd.run();

        String result = dbgshCmd.getResult();
        
        // Search whereabouts of shell debug results
        int debugsIdx = result.indexOf(dbgshHeader);
        if(debugsIdx < 0) {
            // Without the header, nothing is read, including the files. The display and the cached
            // flags stay as they were, even if a file changed.
            return false;
        }
        
        // Find the end of shell debugs. It is the end of the line
        int debugsEnd = result.indexOf("\n", debugsIdx + dbgshHeader.length());
        String all_debug = result.substring(debugsIdx + dbgshHeader.length(),
            debugsEnd < 0 ? result.length() : debugsEnd);

        // Make array of flags (they are separated by ' ')
        String[] sipcc_flags = StringUtil.split(all_debug, ' ');

        // Add every debug on shell debug list which is not on sipccDefaults
        // array to 'sipUpd'.
        int sipUpd_items = 0;
        // Duplicates are not collapsed. Example: non-default flags a, b give "a,b". With a, b, c,
        // the value becomes "SIP" on c and the loop stops.
        for(int i=0; i < sipcc_flags.length; i++) {
            // Look if the flag is among defaults.
            if(Arrays.binarySearch(sipccDefaults, sipcc_flags[i]) < 0) {
                // If we are here the flag is not among defaults
                if (sipUpd.length() == 0) {
                    sipUpd = sipcc_flags[i];
                } else if(sipUpd_items >= 2) {
                    // If we have 3 or more sipcc flags set we use word "SIP"
                    // to represent them.
                    sipUpd = "SIP";
                    break;
                } else {
                    sipUpd = sipUpd + "," + sipcc_flags[i];
                }
                sipUpd_items++;
            }
        }
        
        // Then parse logPP config file with same condition. There are two scenarios
        // here:
        //  1. the config file changed => parse it again
        //  2. the config file did not change => keep the last logPP flags
        BufferedReader logPpReader = null;
        File logPPF = null;
        try {
            logPPF = new File(logPpCfgFile);
            if (!logPPF.isFile()) {
                // A missing file resets the timestamp, so the file is parsed whenever it appears
                // again, and this poll has no logPP flags.
                logPpLastFileUpd = 0;
            }
            else {
                // Because 0 also means "never parsed", a file whose lastModified() is 0 is parsed
                // on every poll.
                if(logPpLastFileUpd != 0 && logPpLastFileUpd == logPPF.lastModified()) {
                    // No scenario 1 -> scenario 2
                    logPpUpd = logPpLastFlags;
                }
                else {
                    // Scenario 1
                    logPpLastFileUpd = logPPF.lastModified();
                    // The timestamp is stored before parsing. A file that throws part way is not
                    // parsed again until it changes, and this poll keeps the partial result.
                    FileReader fileReader = new FileReader(logPpCfgFile);
                    logPpReader = new BufferedReader(fileReader);
                    String line;
                    int logPpItems = 0;
                    //The logPP config is parsed line by line
                    while ((line = logPpReader.readLine()) != null) {
                        line = line.trim();
                        if (line.startsWith("#")) {
                            continue;
                        }

                        String[] fields = StringUtil.split(line, '|');
                        // The lookup key "name|every" must match the form built in
                        // defaultTraceLevels(), or no built-in entry is skipped.
                        if (fields[1].equals("debug")
                            && fields[3].equals("DEBUG")
                            && Arrays.binarySearch(logPpDefaults,
                                                   (fields[0] + '|' + fields[2])) < 0) {
                            // Here's three scenarios:
                            //  1. logPpUpd is empty => copy fields[0]
                            //     to it and start count of logPP updates
                            //  2. logPpUpd has one item => add the flag
                            //     unless it is already there
                            //  3. logPpUpd has more than one item
                            if (logPpUpd.length() == 0) {
                                logPpUpd = fields[0];
                                logPpItems = 1;
                            } else if(logPpItems == 1) {
                                if(logPpUpd.equals(fields[0])) {
                                    continue;
                                }
                                logPpUpd = logPpUpd + "," + fields[0];
                                logPpItems = 2;
                            } else {
                                // A third distinct flag is shown as "UI"
                                if(!logPpUpd.startsWith(fields[0] + ",")
                                   && !logPpUpd.endsWith("," + fields[0])) {
                                    // Example: with "A,B", further A or B lines are ignored. A
                                    // third distinct name such as C turns the whole value into
                                    // "UI".
                                    logPpUpd = "UI";
                                    break;
                                }
                            }
                        }
                    }
                    logPpReader.close();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (logPpReader != null) {
                try {
                    logPpReader.close();
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }
        }

        // Finally parse legacy trace config file. Lines starting with "#" or
        // "java" are skipped, the first field of each other line is a flag.
        File trcF = null;
        try {
            trcF = new File(trcCfgFile);
            if(!trcF.isFile()) {
                trcLastFileUpd = 0;
            }
            else {
                // Same timestamp rule as the logPP file, including 0 meaning "not parsed".
                if(trcLastFileUpd != 0 && trcLastFileUpd == trcF.lastModified()) {
                    // No scenario 1 -> scenario 2
                    trcUpd = trcLastFlags;
                }
                else {
                    // Scenario 1
                    trcLastFileUpd = trcF.lastModified();
                    FileReader fileReader = new FileReader(trcCfgFile);
                    BufferedReader bufReader = new BufferedReader(fileReader);
                    String line;
                    int trcUpd_items = 0;
                    while ((line = bufReader.readLine()) != null) {
                        line = line.trim();
                        if (line.startsWith("#") || line.startsWith("java")) {
                            continue;
                        }

                        // Only the text before the first space counts. Duplicates are not
                        // collapsed: x, y gives "x,y", and a third line gives "OS".
                        String[] fields = StringUtil.split(line, ' ');
                        if (trcUpd.length() == 0) {
                            trcUpd = fields[0];
                        } else if(trcUpd_items >= 2) {
                            trcUpd = "OS";
                            break;
                        } else {
                            trcUpd = trcUpd + "," + fields[0];
                        }
                        trcUpd_items++;
                    }
                    bufReader.close();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        // Update the GUI item only if something changed
        if(sipLastFlags.equals(sipUpd)
           && logPpLastFlags.equals(logPpUpd)
           && trcLastFlags.equals(trcUpd)) {
            // Any flag hasn't change =>  nothing to update
            return false;
        }

        // Save new values to last flags
        sipLastFlags = sipUpd;
        logPpLastFlags = logPpUpd;
        trcLastFlags = trcUpd;

        // The order is sipcc, logPP, then legacy, and empty parts are left out. Example: "a", "",
        // "OS" gives "a,OS".
        String alll_trcs = "";
        if (sipUpd.length() > 0) {
            alll_trcs = sipUpd;
        }
        if (logPpUpd.length() > 0) {
            if (alll_trcs.length() > 0) {
                alll_trcs = alll_trcs + "," + logPpUpd;
            }
            else {
                alll_trcs = logPpUpd;
            }
        }
        if (trcUpd.length() > 0) {
            if (alll_trcs.length() > 0) {
                alll_trcs = alll_trcs + "," + trcUpd;
            }
            else {
                alll_trcs = trcUpd;
            }
        }
        
		trace_levels.setValue(alll_trcs);
		notifyUpdateToView();
		return true;
	}

	public void initialize() {
		ipv4LogServer = SystemManager.getPropertyManager().getProperty("device.setting.config.vendorconfig.logserver");
		ipv6LogServer = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ipv6logserver");
		remoteLog = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.remoteLog");
		logProfile = SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.logProfile");

		// The listeners are added after the properties are fetched, because propertyChanged()
		// matches them by identity.
		SystemManager.getPropertyManager().addListener(this, "device.setting.config.vendorconfig.logserver");
		SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.ipv6logserver");
		SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.remoteLog");
		SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.logProfile");
		
		// At init time we call these methods; afterwards they are called
		// whenever the properties change
		update_remote_syslog();
		update_log_profile();

		// Set some default trace levels to skip these at parsing
        defaultTraceLevels();
		// Thread used for initializing trace_levels
		new Thread() {
		    public void run() {
		      // Runs off the caller's thread because it runs a shell command and reads files.
		      // defaultTraceLevels() has already sorted the skip lists.
		      update_trace_levels();
		    }
		  }.start();

		// createMenuItems() below adds to theList, so it must be set first.
		theList = getList();

		// Remove any leftover items in the list
		removeAllElements();
		createMenuItems();
		setSelectedIndex(0);

		// attach system-wide features
		setDynamicFeatures(getFeatures());
		
		// Initialize a timer to check at set interval
		// if anything needs to be updated in GUI
		ITimerListener listener = new ITimerListener() {
	        public void timerFired(Timer timer) {
				// returns true if trace_levels changed
				if (update_trace_levels()) {
					notifyUpdateToView();
				}
			}

			public void timerCanceled(Timer timer) { 
				// nothing to do here
			}
		};
		// Only the dispatcher is built here. The timer is created in activated(), so no periodic
		// poll runs before activation.
		theTimerDispatcher = new ITimerListener.Dispatcher(listener);
	}

	// Remove listeners when the model gets killed
	protected void dispose() {
		// The keys must equal those passed to addListener() in initialize(), or the listener stays
		// registered.
		SystemManager.getPropertyManager().removeListener(this, "device.setting.config.vendorconfig.logserver");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.ipv6logserver");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.remoteLog");
		SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.logProfile");
		
		// Remove any leftover items in the list
		removeAllElements();

        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }
	}

	protected void pauseMe() {
	}
	
	protected void resumeMe() {
	}

	protected void deactivated() {
		if (timerProxy != null) {
            if (theTimer != null) {
                theTimer.cancel();
                theTimer = null;
            }
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }
		super.deactivated();
	}

	protected void activated(int featureId) {
		super.activated(featureId);

		if (timerProxy == null) {
            // Subscribe to the timer service.
            timerProxy = (ITimerListener.Proxy)getApplicationProxy().
                subscribe(ITimerListener.FAMILY, theTimerDispatcher);
        }
        // A Timer is created when none exists; otherwise later activations reset the interval on
        // the existing one.
        if (theTimer == null) {
            // Set a timer if it hasn't been setup before
            theTimer = new Timer(timerProxy, 5000, "logdefsMonitoring");
        }
        else {
        	// Might not always be activated from deactivated()
            theTimer.setInterval(5000);
        }
	}

	// Create the list of menu items
	protected void createMenuItems() {
		// counter numbers the items 0 to 2 in the order they are added.
		int counter = 0;
		ListItemModel item = new ListItemModel(ListItemType.TYPE_VALUE,
						"remoteSyslog",
						counter++,
						PhraseTags.getPhraseText(7096),
						"",
						remote_syslog,
						true, 
						false);
		theList.addLast(item);

		ListItemModel item2 = new ListItemModel(ListItemType.TYPE_VALUE,
						"traceProfile",
						counter++,
						PhraseTags.getPhraseText(7097),
						"",
						log_profile,
						true,
						true);
		theList.addLast(item2);
		
		ListItemModel item3 = new ListItemModel(ListItemType.TYPE_VALUE,
						"traceLevels",
						counter++,
						PhraseTags.getPhraseText(7099),
						"",
						trace_levels,
						true,
						false);
		theList.addLast(item3);
	}

	/**
	 * Returns the filter name of this component; this page uses none.
	 * 
	 * @return String		an empty string
	 */
	public String getFilterName() {
		return "";
	}

	/**
	 * Defines the default action.
	 * 
	 * @param theFeature	the feature invoked
	 * @param featureKey	the key on the handset pressed
	 */
	protected void featureInvoked(Feature theFeature, int featureKey) {

		cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(),"featureInvoked"," getSelectedIndex()= "+getSelectedIndex() + " theFeature= " + theFeature.getData());
		
		ListItemModel item = (ListItemModel)getSelectedEntry();
		// SELECT, ON and OFF all run the default action, provided an entry is selected.
		if (theFeature.getData().equals(Features.SELECT)) {
			if (item != null && item instanceof ListItemModel) {
				performDefaultAction();
			} 
		} else if (theFeature.getData().equals(Features.ON)) {
			if (item != null && item instanceof ListItemModel) {
				performDefaultAction();
			}
		} else if (theFeature.getData().equals(Features.OFF)) {
			if (item != null && item instanceof ListItemModel) {
				performDefaultAction();
			} 		
		} else if (theFeature.getData().equals(Features.EXIT) ||
			theFeature.getData().equals(Features.BACK)) {
			removeMe();
		} else {
			// Features not handled here are passed on.
			deferFeature(theFeature, featureKey);
		}
	}

	/**
	 * This page has no child models.
	 */
	protected SLComponentModel createChildModel(ListItemModel item) {
		return null;
	}

	/**
	 * Process default action.
	 */
	public void performDefaultAction() {
		if ((ListItemModel)getSelectedEntry() == null){
			return;
		}

		// update remote_syslog
		update_remote_syslog();	
		// The remote syslog text is refreshed before the base action runs.
		super.performDefaultAction();
	}

	/**
	 * Get the features associated with the this component.
	 * @return Feature[] 		the lists of features to be displayed within the softkey menu 
	 */
	public cip.app.Feature[] getFeatures() {
		cip.app.Feature[] features = new cip.app.Feature[1];
		features[0] = Features.createApplicationFeature(
						Features.BACK, 0);
		return features;
	}

	/**
	 * Matched by identity against the properties fetched in initialize(); any other property is
	 * ignored.
	 */
	public void propertyChanged(Property property) {
		if( property == ipv4LogServer) {
			update_remote_syslog();
			notifyUpdateToView();
		} else if (property == ipv6LogServer) {
			update_remote_syslog();
			notifyUpdateToView();
		} else if (property == remoteLog) {
			update_remote_syslog();
			notifyUpdateToView();
		} else if (property == logProfile) {
			update_log_profile();
			notifyUpdateToView();
		}
	}
	public void propertyAdded(Property property) {
	}
	public void propertyRemoved(Property property) {
	}

}
