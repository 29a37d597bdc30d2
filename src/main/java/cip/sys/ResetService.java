package cip.sys;

import cip.logger.Level;

import java.util.Vector;

/**
 * The reset service (IReset). It keeps the state of the reset requests and reports each change
 * to its listeners (IResetListener.statusChanged):
 * <ul>
 * <li>a request (reboot, hard, soft, factory, power-down, load-update, dual-stack reset or
 * re-DHCP) is reported as requested;</li>
 * <li>the call agent answers resetReady once no call is in the way; a factory reset also waits
 * for each listener that subscribed with an acknowledgement to call factoryResetComplete;</li>
 * <li>the reset is then pending: carrying it out (rebooting the device, running DHCP again) is a
 * host action, which is logged here; when it is done the state is reported clear again.</li>
 * </ul>
 * pauseRegistration and stopRegistration mark the registration paused until startRegistration or
 * noReset.
 */
public class ResetService extends Module implements IReset {

    /**
     * The DHCP request options.
     */
    public static final class DhcpOptions {

        public static final DhcpOptions NA = new DhcpOptions("NA");
        public static final DhcpOptions DHCP_FAST = new DhcpOptions("DHCP_FAST");
        public static final DhcpOptions DHCP_COLDBOOT = new DhcpOptions("DHCP_COLDBOOT");
        public static final DhcpOptions DHCPv4_ENABLED_DHCPv6_ENABLED = new DhcpOptions("DHCPv4_ENABLED_DHCPv6_ENABLED");
        public static final DhcpOptions DHCPv4_ENABLED_DHCPv6_DISABLED = new DhcpOptions("DHCPv4_ENABLED_DHCPv6_DISABLED");
        public static final DhcpOptions DHCPv4_DISABLED_DHCPv6_ENABLED = new DhcpOptions("DHCPv4_DISABLED_DHCPv6_ENABLED");
        public static final DhcpOptions DHCPv4_DISABLED_DHCPv6_DISABLED = new DhcpOptions("DHCPv4_DISABLED_DHCPv6_DISABLED");
        public static final DhcpOptions WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED = new DhcpOptions("WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED");
        public static final DhcpOptions WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED = new DhcpOptions("WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED");
        public static final DhcpOptions WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED = new DhcpOptions("WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED");
        public static final DhcpOptions WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED = new DhcpOptions("WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED");

        private final String name;

        private DhcpOptions(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * The kinds of reset a request asks for.
     */
    public static final class ResetStates {

        public static final ResetStates NO_RESET = new ResetStates(0, "NO_RESET");
        public static final ResetStates SOFT_RESET_REQUESTED = new ResetStates(1, "SOFT_RESET_REQUESTED");
        public static final ResetStates HARD_RESET_REQUESTED = new ResetStates(2, "HARD_RESET_REQUESTED");
        public static final ResetStates RE_DHCP_REQUEST = new ResetStates(3, "RE_DHCP_REQUEST");
        public static final ResetStates FACTORY_RESET_REQUEST = new ResetStates(4, "FACTORY_RESET_REQUEST");
        public static final ResetStates LOAD_UPDATE_RESET_REQUEST = new ResetStates(5, "LOAD_UPDATE_RESET_REQUEST");
        public static final ResetStates REBOOT_REQUEST = new ResetStates(6, "REBOOT_REQUEST");
        public static final ResetStates POWER_DOWN_RESET_REQUEST = new ResetStates(7, "POWER_DOWN_RESET_REQUEST");
        public static final ResetStates DUAL_STACK_RESET_REQUEST = new ResetStates(8, "DUAL_STACK_RESET_REQUEST");

        private final int id;
        private final String name;

        private ResetStates(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * The reset state as the listeners get it; each report is a new object.
     */
    public static final class ResetStatusData {

        /** The id of the requested kind of reset (ResetStates), NO_RESET's when there is none. */
        public final int resetState;
        /** For a dual-stack reset, the failed IP stack: 0 IPv4, 1 IPv6. */
        public final int deadIpStack;
        private final boolean requested;
        private final boolean pending;
        private final boolean paused;

        ResetStatusData(ResetStates state, int deadIpStack, boolean requested, boolean pending, boolean paused) {
            this.resetState = state.getId();
            this.deadIpStack = deadIpStack;
            this.requested = requested;
            this.pending = pending;
            this.paused = paused;
        }

        /** A reset is requested and waits for resetReady. */
        public boolean isResetRequested() {
            return requested;
        }

        /** A reset has been accepted and is being carried out. */
        public boolean isResetPending() {
            return pending;
        }

        public boolean isRegistrationPaused() {
            return paused;
        }

        public boolean isFactoryResetRequested() {
            return requested && resetState == ResetStates.FACTORY_RESET_REQUEST.getId();
        }

        public boolean isPowerDownResetRequested() {
            return requested && resetState == ResetStates.POWER_DOWN_RESET_REQUEST.getId();
        }

        public boolean isDualStackResetRequested() {
            return requested && resetState == ResetStates.DUAL_STACK_RESET_REQUEST.getId();
        }

        public boolean isSoftResetPending() {
            return pending && resetState == ResetStates.SOFT_RESET_REQUESTED.getId();
        }

        public String toString() {
            return "ResetStatusData(" + resetState + (requested ? ", requested" : "")
                    + (pending ? ", pending" : "") + (paused ? ", paused" : "") + ")";
        }
    }

    private final Vector listeners = new Vector();
    /** Listeners whose acknowledgement a factory reset waits for. */
    private final Vector ackListeners = new Vector();
    /** Acknowledgements the current factory reset still waits for. */
    private final Vector ackOutstanding = new Vector();
    private ResetStates state = ResetStates.NO_RESET;
    private int deadIpStack;
    private DhcpOptions dhcpOptions = DhcpOptions.NA;
    private boolean requested;
    private boolean ready;
    private boolean paused;
    private IReset resetProxy;

    protected boolean onPreload() {
        resetProxy = (IReset) getQueueManager().createProxy(new IReset.Dispatcher(this), IReset.FAMILY);
        return true;
    }

    /** Returns the IReset interface, whose calls run on this service's queue. */
    public Interface getInterface(Class iface) {
        if (iface == IReset.class) {
            return resetProxy;
        }
        return super.getInterface(iface);
    }

    protected void onUnload() {
        getQueueManager().removeProxy(resetProxy);
        super.onUnload();
    }

    /* Requests */

    public void rebootRequest() {
        request(ResetStates.REBOOT_REQUEST, 0);
    }

    public void hardResetRequest() {
        request(ResetStates.HARD_RESET_REQUESTED, 0);
    }

    public void softResetRequest() {
        request(ResetStates.SOFT_RESET_REQUESTED, 0);
    }

    public void factoryResetRequest() {
        request(ResetStates.FACTORY_RESET_REQUEST, 0);
    }

    public void powerDownResetRequest() {
        request(ResetStates.POWER_DOWN_RESET_REQUEST, 0);
    }

    public void loadUpdateResetRequest() {
        request(ResetStates.LOAD_UPDATE_RESET_REQUEST, 0);
    }

    public void dualStackPhoneResetRequest(int ipMode) {
        request(ResetStates.DUAL_STACK_RESET_REQUEST, ipMode);
    }

    public void dhcpRequest(DhcpOptions options) {
        dhcpOptions = options != null ? options : DhcpOptions.NA;
        request(ResetStates.RE_DHCP_REQUEST, 0);
    }

    /**
     * Records a request and reports it. A request while another one waits replaces it.
     */
    private void request(ResetStates kind, int ipStack) {
        log("request " + kind + (kind == ResetStates.RE_DHCP_REQUEST ? " " + dhcpOptions : ""));
        state = kind;
        deadIpStack = ipStack;
        requested = true;
        ready = false;
        ackOutstanding.removeAllElements();
        if (kind == ResetStates.FACTORY_RESET_REQUEST) {
            for (int i = 0; i < ackListeners.size(); i++) {
                ackOutstanding.addElement(ackListeners.elementAt(i));
            }
        }
        report();
    }

    /* Answers */

    /** The call agent is ready for the requested reset (or, with registration paused, for failover). */
    public void resetReady() {
        if (!requested) {
            if (paused) {
                log("ready to fail over");
            }
            return;
        }
        ready = true;
        carryOut();
    }

    public void factoryResetComplete(IResetListener listener) {
        ackOutstanding.removeElement(listener);
        if (requested && ready) {
            carryOut();
        }
    }

    /** The reset has been carried out. */
    public void resetComplete() {
        if (state == ResetStates.NO_RESET) {
            return;
        }
        state = ResetStates.NO_RESET;
        requested = false;
        ready = false;
        deadIpStack = 0;
        dhcpOptions = DhcpOptions.NA;
        report();
    }

    /** Registration works again: no reset is needed for it. */
    public void noReset() {
        if (paused) {
            paused = false;
            report();
        }
    }

    public void pauseRegistration() {
        setPaused(true);
    }

    public void stopRegistration() {
        setPaused(true);
    }

    public void startRegistration() {
        setPaused(false);
    }

    private void setPaused(boolean paused) {
        if (this.paused != paused) {
            this.paused = paused;
            report();
        }
    }

    /**
     * Carries the requested reset out once every acknowledgement is in: the state is reported
     * pending, the host action is logged, and the reset is complete.
     */
    private void carryOut() {
        if (!ackOutstanding.isEmpty()) {
            return;
        }
        requested = false;
        ready = false;
        report();
        log("carrying out " + state + (state == ResetStates.RE_DHCP_REQUEST ? " " + dhcpOptions : "")
                + ": a host action of the device");
        resetComplete();
    }

    /* Listeners */

    public void subscribe(IResetListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void subscribe(IResetListener listener, boolean factoryResetAck) {
        subscribe(listener);
        if (factoryResetAck && listener != null && !ackListeners.contains(listener)) {
            ackListeners.addElement(listener);
        }
    }

    public void unsubscribe(IResetListener listener) {
        listeners.removeElement(listener);
        ackListeners.removeElement(listener);
        factoryResetComplete(listener);
    }

    private void report() {
        ResetStatusData data = new ResetStatusData(state, deadIpStack, requested,
                !requested && state != ResetStates.NO_RESET, paused);
        IResetListener[] all = new IResetListener[listeners.size()];
        listeners.copyInto(all);
        for (int i = 0; i < all.length; i++) {
            all[i].statusChanged(data);
        }
    }

    private static void log(String text) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(ResetService.class.getName(), "?", text);
        }
    }
}
