/*
 * Builds a self-refreshing list of network statistics lines for a settings page. getText assembles
 * newline-separated label and value lines from native Ethernet and port counters plus several
 * device properties. A one-second timer calls updateNetworkStats, which rebuilds the list items
 * when the line count changes and otherwise patches only the labels that differ. The timer
 * listener is wrapped in a dispatcher by initialize and subscribed for a proxy by activated. The
 * timer is created or re-armed on activation and resume, and cancelled on pause and dispose. CLEAR
 * resets the three native counters and EXIT removes the page.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.LogListModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.NativeEthernetInfoProperty;
import cip.props.NativePortInfoProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListIterator;
import cip.util.TimeFormat;

import java.util.StringTokenizer;

public class NetworkStatisticsModel extends LogListModel {
    /**
     * Passed to the superclass constructor as the page identifier.
     */
    private static final String pageId = "NetworkStatistics";

    /**
     * Holds exactly two entries, EXIT and CLEAR, filled in initialize and handed out by
     * getFeatures.
     */
    private Feature[] myFeatureSet;

    //statistics property
    private NativeEthernetInfoProperty theEthernetStatsProperty;

    /**
     * Built with 4; the debug section prints its counters under port number 1.
     */
    private NativePortInfoProperty theAccessPortStatsProperty;

    /**
     * Built with 5; the debug section prints its counters under port number 0.
     */
    private NativePortInfoProperty theNetworkPortStatsProperty;

    /**
     * Read as a millisecond start time and compared with System.currentTimeMillis; a value of 0
     * means no start time is set.
     */
    private LongProperty theConnectedTimeProperty;

    /**
     * Its value is used directly as a phrase id to produce the reset-reason line.
     */
    private IntegerProperty theLastTimeResetProperty;

    /**
     * Stays null when the property does not exist, and getText checks for null before adding the
     * debug section.
     */
    private BooleanProperty theDebugModeProperty;

    /**
     * Raw mode values are loaded into a PortConfigProperty so that its negotiated text can be
     * read.
     */
    private IntegerProperty accessPortMode;

    private IntegerProperty networkPortMode;

    private IPAddressingModeProperty ipmode;
    
	private IpStacksStateProperty ipStacksState;

    private ITimerListener.Dispatcher theTimerDispatcher;

    private Timer theTimer;

    private ITimerListener.Proxy timerProxy;

    /**
     * Filled lazily on the first debug render; the lengths (9 and 37) bound the debug loops.
     */
    private String[] ethNames;

    private String[] portNames;

    /**
     * Localized labels, resolved once on the first getText call and reused on every later tick.
     */
    private String elapsedTime;

    private String rx;

    private String tx;

    private String errs;

    private String bcast;

    private String port0;

    private String port1;

    public NetworkStatisticsModel() {
        super(pageId, null);
        // Every lookup shares this outer try, so a failing lookup leaves the fields after it null
        // and is only traced. The debug property has its own catch, so its absence does not skip
        // the port-mode, IP-stack and addressing-mode lookups that follow it.
        try {
            theEthernetStatsProperty = new NativeEthernetInfoProperty();
            theAccessPortStatsProperty = new NativePortInfoProperty(
                    4);
            theNetworkPortStatsProperty = new NativePortInfoProperty(
                    5);
            theConnectedTimeProperty = (LongProperty) getProperty("device.status.connectedtime");
            theLastTimeResetProperty = (IntegerProperty) getProperty("device.status.lastresetcause2");
            try {
                theDebugModeProperty = (BooleanProperty) getProperty("device.settings.debug");
            } catch (NoSuchPropertyException e) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                	TraceDefaults.traceInterface.info(getClass().getName(), "?", e.toString());
                }
            }
            networkPortMode = (IntegerProperty) getProperty("device.settings.network.swportstatus");
            accessPortMode = (IntegerProperty) getProperty("device.settings.network.pcportstatus");
            ipStacksState = (IpStacksStateProperty) getProperty("device.settings.network.ipstacksstate");
            ipmode = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
            	TraceDefaults.traceInterface.info(getClass().getName(), "?", e.toString());
            }
        }
    }

    /**
     * Cancelling and dropping the timer here stops any further ticks from calling
     * updateNetworkStats after the page is disposed.
     */
    protected void dispose() {
        if (theTimer != null) {
            theTimer.cancel();
            theTimer = null;
        }
        super.dispose();
    }

    /**
     * The timer is cancelled but the reference is kept, so resumeMe can re-arm it with setInterval
     * instead of building a new one.
     */
    protected void pauseMe() {
        if (theTimer != null) {
            theTimer.cancel();
        }
        super.pauseMe();
    }

    /**
     * Restarts the one-second refresh, either by creating the timer on the held proxy or by
     * re-arming the paused one.
     */
    protected void resumeMe() {
        if (theTimer == null) {
            theTimer = new Timer(timerProxy, 1000, "NetworkStatsModel");
        } else {
            theTimer.setInterval(1000);
        }
        super.resumeMe();
    }

    /**
     * Clearing the proxy here makes the next activated call subscribe the dispatcher again and
     * replace the timer.
     */
    protected void deactivated() {
        if (timerProxy != null) {
            getApplicationProxy().unsubscribe(timerProxy);
            timerProxy = null;
        }
        super.deactivated();
    }

    protected void activated(int mode) {
        super.activated(mode);

        // The dispatcher built in initialize is subscribed when no proxy is held. The proxy is then
        // reused until deactivated unsubscribes it, and a timer bound to an older proxy is replaced.
        if (timerProxy == null) {
            timerProxy = (ITimerListener.Proxy) getApplicationProxy()
                    .subscribe(ITimerListener.FAMILY, theTimerDispatcher);
            if (theTimer != null) {
                theTimer.cancel();
                theTimer = null;
            }
        }
        // Whether the timer is new or reused, it runs every 1000 ms.
        if (theTimer == null) {
            theTimer = new Timer(timerProxy, 1000, "NetworkStatsModel");
        } else {
            theTimer.setInterval(1000);
        }
    }

    protected void initialize() {
        ITimerListener listener = new ITimerListener() {
            public void timerFired(Timer src) {
                // Ticks that arrive while the timer is not running are ignored.
                if (theTimer.getIsRunning()) {
                    updateNetworkStats();
                }
            }

            public void timerCanceled(Timer src) {
            }
        };

        // The dispatcher is only built here; activated subscribes it to obtain the proxy that the
        // timer fires through.
        theTimerDispatcher = new ITimerListener.Dispatcher(listener);

        setTitle(PhraseTags.getPhraseText(3590));
        setPrompt(PhraseTags.getPhraseText(383));

        myFeatureSet = new Feature[2];
        myFeatureSet[0] = Features
                .createApplicationFeature(Features.EXIT);
        myFeatureSet[1] = Features
                .createApplicationFeature(Features.CLEAR);

        // Hands the EXIT and CLEAR pair built just above to the page as its features.
        setDynamicFeatures(getFeatures());

    }

    protected void featureInvoked(Feature feature, int eventType) {
        // Features are matched by their data. CLEAR resets the native counters, and the next tick
        // re-reads them through getText.
        if (feature.getData().equals(Features.CLEAR)) {
            System.out.println("native property clear begin");
            theEthernetStatsProperty.clear();
            theAccessPortStatsProperty.clear();
            theNetworkPortStatsProperty.clear();
            System.out.println("native property clear end.");
        } else if (feature.getData().equals(Features.EXIT)) {
        	this.removeMe();

        } else {
            super.featureInvoked(feature, eventType);
        }
    }

    protected void updateNetworkStats() {
        // Each newline-separated token of getText lines up, in order, with one list item.
        // StringTokenizer skips empty tokens, so the blank lines in the debug section are not
        // counted.
        String text = getText();
        StringTokenizer parser = new StringTokenizer(text, "\n");
        int length = getSize();

        // A different count means lines were added or removed, for example when debug mode, the PC
        // port or an IP mode changes. Example: 9 items against 12 tokens rebuilds everything
        // through createMenuItems.
        if (length != parser.countTokens()) {
            setMenuItems(createMenuItems());
        } else {
            ListIterator it = getList().look().listIterator();
            ListItemModel lim;
            boolean changeFound = false;
            String value;
            String newValue;
            for (int ii = 0; ii < length; ii++) {
                lim = (ListItemModel) it.next();
                value = lim.getLabelValue();
                newValue = parser.nextToken();

                // Example: the item "Rx: 100" against the token "Rx: 105" gets its label replaced
                // and marks a change.
                if (!value.equals(newValue)) {
                    lim.setLabelValue(newValue);
                    changeFound = true;
                }
            }
            // The view is notified only when at least one label changed, so an idle second causes
            // no redraw.
            if (changeFound) {
                notifyUpdateToView(FIELD_LIST);
            }

        }
    }

    public String getText() {
        // Labels are fetched lazily so that phrase lookup waits until the first render.
        if (rx == null) {
            rx = PhraseTags.getPhraseText(305);
        }
        if (tx == null) {
            tx = PhraseTags.getPhraseText(298);
        }
        if (errs == null) {
            errs = PhraseTags.getPhraseText(479);
        }
        if (bcast == null) {
            bcast = PhraseTags.getPhraseText(310);
        }
        if (port0 == null) {
            port0 = new StringBuffer().append(PhraseTags.Portd.toString(1))
                    .append(" ").toString();
        }
        if (port1 == null) {
            port1 = new StringBuffer().append(PhraseTags.Portd.toString(2))
                    .append(" ").toString();
        }
        if (elapsedTime == null) {
            elapsedTime = PhraseTags.getPhraseText(430);
        }

        // Refreshes the native Ethernet snapshot first, so the rx, tx and broadcast values and the
        // debug values all come from the same read.
        theEthernetStatsProperty.update();
        StringBuffer sbuf = new StringBuffer();

        sbuf.append(rx).append(": ");
        // Indexes 4, 0 and 5 match the positions that getEthernetNames labels with the same rx and
        // tx phrases.
        sbuf.append(theEthernetStatsProperty
                .getValue(4))
                .append("\n");

        sbuf.append(tx).append(": ");
        sbuf.append(theEthernetStatsProperty
                .getValue(0))
                .append("\n");

        sbuf.append(bcast).append(": ");
        sbuf.append(theEthernetStatsProperty
                .getValue(5))
                .append("\n");

        // This line has no label; it is entirely the phrase selected by the reset-cause value.
        sbuf.append(getLastResetReason(theLastTimeResetProperty.getValue()))
                .append("\n");

        sbuf.append(elapsedTime).append(": ");
        sbuf.append(getElapsedTime()).append("\n");

        // port speed
        PortConfigProperty portConfig = new PortConfigProperty();
        // One PortConfigProperty is reused: each setValue replaces the mode before
        // getNegotiatedValue reads the text for that port.
        portConfig.setValue(networkPortMode.getValue());
        sbuf.append(port0).append(": ");
        sbuf.append(portConfig.getNegotiatedValue()).append("\n");
        // Devices without a PC port produce one fewer line, which is why updateNetworkStats
        // compares line counts.
        if(DeviceNetworkCapabilities.hasPCPort()){
            portConfig.setValue(accessPortMode.getValue());
            sbuf.append(port1).append(": ");
            sbuf.append(portConfig.getNegotiatedValue()).append("\n");           
        }
        
		// The IPv4 and IPv6 state lines appear only when the addressing mode marks them valid, so
		// changing the mode also changes the line count.
		if (ipmode.ipV4ModeValid()) {
            sbuf.append(ipStacksState.IPv4StatetoString()).append("\n");
		}

		if (ipmode.ipV6ModeValid()) {
            sbuf.append(ipStacksState.IPv6StatetoString()).append("\n");
		}

        if (theDebugModeProperty != null && theDebugModeProperty.getValue()) {
            if (portNames == null) {
                portNames = getPortNames();
            }
            if (ethNames == null) {
                ethNames = getEthernetNames();
            }

            String portNo;
            sbuf.append("\n").append(
                    PhraseTags.getPhraseText(509)).append(
                    "\n");
            // ethNames[ii] labels theEthernetStatsProperty.getValue(ii), so the name order must
            // follow the native value indexes 0 to 8.
            for (int ii = 0; ii < ethNames.length; ii++) {
                sbuf.append(ethNames[ii]).append(": ").append(
                        theEthernetStatsProperty.getValue(ii)).append("\n");
            }

            // The network port snapshot is refreshed just before its 37 values are read.
            theNetworkPortStatsProperty.update();
            portNo = 0 + "";
            sbuf.append("\n").append(
                    PhraseTags.getPhraseText(510)).append(
                    ": ").append(portNo).append("\n");
            for (int ii = 0; ii < portNames.length; ii++) {
                sbuf.append(portNames[ii]).append(": ").append(
                        theNetworkPortStatsProperty.getValue(ii)).append("\n");
            }

            if(DeviceNetworkCapabilities.hasPCPort()){
                theAccessPortStatsProperty.update();
                portNo = 1 + "";
                sbuf.append("\n").append(
                        PhraseTags.getPhraseText(510)).append(
                        ": ").append(portNo).append("\n");
                // Reuses the same 37 port names, because both port properties expose values at the
                // same indexes.
                for (int ii = 0; ii < portNames.length; ii++) {
                    sbuf.append(portNames[ii]).append(": ").append(
                            theAccessPortStatsProperty.getValue(ii)).append(
                            "\n");
                }
            }          
        }
        return sbuf.toString();
    }

    /**
     * Treats the stored reset-cause integer as a phrase id.
     */
    private String getLastResetReason(int value) {
        return PhraseTags.getPhraseText(value);
    }

    /**
     * Formats the time since the stored start time. Example: a stored value of 1,000,000 and a
     * current time of 1,060,000 give 60,000 ms for TimeFormat.formatCounterString.
     */
    private String getElapsedTime() {
        long counterValue = 0;

        if (theConnectedTimeProperty.getValue() != 0) {
            counterValue = System.currentTimeMillis()
                    - theConnectedTimeProperty.getValue();
            return TimeFormat.formatCounterString(counterValue);

        } else {
            // A stored value of 0 is written back as 0 and shown as "0".
            counterValue = 0;
            theConnectedTimeProperty.setValue(counterValue);
            if (TraceDefaults.checkLevel(Level.INFO)) {
            	TraceDefaults.traceInterface.info(getClass().getName(), "?", "Elasped time is less than 0 ");
            }
        }
        return "0";
    }

    private String[] getEthernetNames() {
        // Nine labels in native Ethernet value order; indexes 0 and 4 reuse the tx and rx phrases
        // from the summary lines.
        String[] names = new String[9];
        names[0] = PhraseTags.getPhraseText(298);
        names[1] = PhraseTags.getPhraseText(287);
        names[2] = PhraseTags.getPhraseText(288);
        names[3] = PhraseTags.getPhraseText(856);
        names[4] = PhraseTags.getPhraseText(305);
        names[5] = PhraseTags.getPhraseText(267);
        names[6] = PhraseTags.getPhraseText(266);
        names[7] = PhraseTags.getPhraseText(268);
        names[8] = PhraseTags.getPhraseText(740);

        return names;
    }

    private String[] getPortNames() {
        // Thirty-seven labels, one per native port value index. The last six pair the CDP and LLDP
        // prefixes with the same three phrases.
        String[] names = new String[37];
        names[0] = PhraseTags.getPhraseText(262);
        names[1] = PhraseTags.getPhraseText(264);
        names[2] = PhraseTags.getPhraseText(265);
        names[3] = PhraseTags.getPhraseText(266);
        names[4] = PhraseTags.getPhraseText(267);
        names[5] = PhraseTags.getPhraseText(268);
        names[6] = PhraseTags
                .getPhraseText(269);
        names[7] = PhraseTags
                .getPhraseText(270);
        names[8] = PhraseTags.getPhraseText(271);
        names[9] = PhraseTags.getPhraseText(272);
        names[10] = PhraseTags.getPhraseText(273);
        names[11] = PhraseTags
                .getPhraseText(274);
        names[12] = PhraseTags
                .getPhraseText(275);
        names[13] = PhraseTags
                .getPhraseText(276);
        names[14] = PhraseTags
                .getPhraseText(277);
        names[15] = PhraseTags
                .getPhraseText(278);
        names[16] = PhraseTags
                .getPhraseText(280);
        names[17] = PhraseTags
                .getPhraseText(281);
        names[18] = PhraseTags
                .getPhraseText(282);
        names[19] = PhraseTags
                .getPhraseText(283);
        names[20] = PhraseTags.getPhraseText(301);
        names[21] = PhraseTags.getPhraseText(286);
        names[22] = PhraseTags.getPhraseText(287);
        names[23] = PhraseTags.getPhraseText(288);
        names[24] = PhraseTags
                .getPhraseText(958);
        names[25] = PhraseTags
                .getPhraseText(957);
        names[26] = PhraseTags.getPhraseText(956);
        names[27] = PhraseTags
                .getPhraseText(955);
        names[28] = PhraseTags.getPhraseText(954);
        names[29] = PhraseTags.getPhraseText(953);
        names[30] = PhraseTags.getPhraseText(952);
        names[31] = "CDP " + PhraseTags.getPhraseText(707);
        names[32] = "CDP " + PhraseTags.getPhraseText(708);
        names[33] = "CDP " + PhraseTags.getPhraseText(709);
        names[34] = "LLDP "
                + PhraseTags.getPhraseText(707);
        names[35] = "LLDP " + PhraseTags.getPhraseText(708);
        names[36] = "LLDP " + PhraseTags.getPhraseText(709);
        return names;
    }

    /**
     * Returns null until initialize has built the array.
     */
    protected Feature[] getFeatures() {
        return myFeatureSet;
    }

}
