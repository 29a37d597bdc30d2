/*
 * Stand-in for the call part of the native call control API of the SIP stack (the JNI class
 * cip.sipcc.NativeCCAPICallJni) and for the far end of the calls: a loopback stack. It keeps the
 * calls of the lines of NativeCCAPIDeviceJni and turns the adapter's requests into call states:
 * off hook, dialing (digits; a consultation call or a call beside a held one stays off hook; the
 * number goes out on "dial" or after the interdigit time,
 * device.settings.config.sipprofile.t302timer ms, 15000 without it), proceeding and ringing out,
 * then connected when the far end answers; answer (of a held call too), hold, resume, end, and consultation calls for
 * transfer and conference (completing a transfer ends both calls, completing a conference joins
 * the far ends on the first call), park (the call leaves the phone and stays parked at the
 * server), divert (a ringing call leaves the phone, diverted by the server) and barge (into a
 * call of the line connected on another phone). The far end is the console word "call":
 *   call incoming <line> <number> [name]   a call from <number> rings on line <line>
 *   call remote <line> <number> [name]     a call from <number> is connected on another phone
 *                                          of line <line> (a shared line: remote in use)
 *   call answer [id]                       the far end answers (the call ringing out)
 *   call hangup [id]                       the far end hangs up
 *   call server cucm|srst|cme              the kind of call server the lines register with
 *   call mwi <line> <count>                the voice mail server has <count> messages for line
 *                                          <line> (0: the phone's summary)
 *   call list                              the device, its lines and calls
 * Its events reach the adapter (SipCcAdapter) on the stack's thread. As the device's stack does,
 * it alerts the media service (JniNativeMsApi.ringLine) while a call rings in on a line.
 */
package cip.sipcc;

import cip.cfg.SipPropertyNames;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import java.util.Vector;

public final class NativeCCAPICallJni {

    /** The call states and attributes the stack reports are those of ObservedCall. */
    private static final int STATE_IDLE = ObservedCall.STATE_ONHOOK;
    private static final int STATE_OFFHOOK = ObservedCall.STATE_OFFHOOK;
    private static final int STATE_DIALING = ObservedCall.STATE_DIALING;
    private static final int STATE_PROCEEDING = ObservedCall.STATE_PROCEED;
    private static final int STATE_RINGOUT = ObservedCall.STATE_RINGOUT;
    private static final int STATE_RINGIN = ObservedCall.STATE_RINGIN;
    private static final int STATE_CONNECTED = ObservedCall.STATE_CONNECTED;
    private static final int STATE_HOLD = ObservedCall.STATE_HOLD;
    private static final int STATE_REMINUSE = ObservedCall.STATE_REMINUSE;
    private static final int ATTR_NONE = ObservedCall.ATTR_NONE;
    private static final int ATTR_XFER_CONSULT = ObservedCall.ATTR_XFER_CONSULT;
    private static final int ATTR_CONF_CONSULT = ObservedCall.ATTR_CONF_CONSULT;
    private static final int ATTR_CONFERENCE = ObservedCall.ATTR_CONFERENCE;

    private static final long DEFAULT_INTERDIGIT_TIME = 15000L;

    private static final int[] STATES = {
        STATE_IDLE, STATE_OFFHOOK, STATE_DIALING, STATE_PROCEEDING, STATE_RINGOUT, STATE_RINGIN, STATE_CONNECTED,
        STATE_HOLD, STATE_REMINUSE
    };
    private static final String[] STATE_NAMES = {
        "idle", "offhook", "dialing", "proceeding", "ringout", "ringin", "connected", "hold", "remoteinuse"
    };

    /** One call of the stack. */
    private static final class Call {
        final int id;
        final int line;
        final boolean inbound;
        int state;
        int attr;
        /** The call a consultation call consults for, 0 for none. */
        int consultOf;
        String number = "";
        String name = "";
        final StringBuffer digits = new StringBuffer();
        final StringBuffer dtmf = new StringBuffer();

        Call(int id, int line, boolean inbound, int state) {
            this.id = id;
            this.line = line;
            this.inbound = inbound;
            this.state = state;
        }
    }

    private static final Vector calls = new Vector();
    /** Calls parked at the call server. */
    private static final Vector parked = new Vector();
    /** Ringing calls the call server diverted away from the phone. */
    private static final Vector diverted = new Vector();
    /** Call ids are (line << 16) + a number, so that they differ from the mobile phone line's. */
    private static int nextNumber = 1;

    private NativeCCAPICallJni() {
    }

    /** Registers the console word of the far end. */
    static void init() {
        DeviceConsole.register("call", new DeviceConsole.Device() {
            public String command(String line) {
                return console(line);
            }
        });
    }

    /* Requests of the adapter */

    /**
     * Takes line <i>line</i> off hook: a new call, the connected call put on hold.
     *
     * @return the call id, -1 when there is no such line.
     */
    public static synchronized int CCAPICalloriginate(int line) {
        if (NativeCCAPIDeviceJni.getLine(line) == null) {
            return -1;
        }
        holdConnected();
        Call call = new Call(newId(line), line, false, STATE_OFFHOOK);
        calls.addElement(call);
        report(call);
        return call.id;
    }

    /** A digit: collected while dialing, sent as DTMF on a connected call. */
    public static synchronized void CCAPICallsendDigit(int callId, char digit) {
        Call call = find(callId);
        if (call == null) {
            return;
        }
        if (call.state == STATE_OFFHOOK || call.state == STATE_DIALING) {
            call.digits.append(digit);
            // A consultation call, or a new call beside a held one, is dialed in the dial window:
            // it stays off hook while its digits are collected.
            if (call.state == STATE_OFFHOOK && call.attr == ATTR_NONE && !hasHeldCall()) {
                setState(call, STATE_DIALING);
            }
            final int id = callId;
            final int count = call.digits.length();
            NativeCCAPIDeviceJni.post(interdigitTime(), new Runnable() {
                public void run() {
                    interdigitTimeout(id, count);
                }
            });
        } else if (call.state == STATE_CONNECTED) {
            call.dtmf.append(digit);
        }
    }

    /** Removes the last digit collected; without digits the call is off hook again. */
    public static synchronized void CCAPICallbackspace(int callId) {
        Call call = find(callId);
        if (call == null || call.state != STATE_DIALING || call.digits.length() == 0) {
            return;
        }
        call.digits.setLength(call.digits.length() - 1);
        if (call.digits.length() == 0) {
            setState(call, STATE_OFFHOOK);
        }
    }

    /**
     * Dials <i>number</i> after the digits collected and places the call (an empty number places
     * what was collected); on a connected call the number goes as DTMF.
     */
    public static synchronized void CCAPICalldial(int callId, String number) {
        Call call = find(callId);
        if (call == null) {
            return;
        }
        if (call.state == STATE_OFFHOOK || call.state == STATE_DIALING) {
            call.digits.append(number);
            place(call);
        } else if (call.state == STATE_CONNECTED) {
            call.dtmf.append(number);
        }
    }

    /** Answers a ringing call, or takes back a held one; the connected call goes on hold. */
    public static synchronized void CCAPICallanswer(int callId) {
        Call call = find(callId);
        if (call != null && (call.state == STATE_RINGIN || call.state == STATE_HOLD)) {
            holdConnected();
            setState(call, STATE_CONNECTED);
        }
    }

    public static synchronized void CCAPICallhold(int callId) {
        Call call = find(callId);
        if (call != null && call.state == STATE_CONNECTED) {
            setState(call, STATE_HOLD);
        }
    }

    /** Resumes a held call; the connected call goes on hold. */
    public static synchronized void CCAPICallresume(int callId) {
        Call call = find(callId);
        if (call != null && call.state == STATE_HOLD) {
            holdConnected();
            setState(call, STATE_CONNECTED);
        }
    }

    /** Ends a call (a ringing call is rejected). */
    public static synchronized void CCAPICallend(int callId) {
        Call call = find(callId);
        if (call != null) {
            end(call);
        }
    }

    /**
     * Starts a consultation call for a transfer or a conference of the connected call
     * <i>callId</i>: the call goes on hold and a new call on its line is off hook.
     *
     * @return the id of the consultation call, -1 when the call is not connected.
     */
    public static synchronized int CCAPICallconsult(int callId, boolean conference) {
        Call call = find(callId);
        if (call == null || call.state != STATE_CONNECTED) {
            return -1;
        }
        setState(call, STATE_HOLD);
        Call consult = new Call(newId(call.line), call.line, false, STATE_OFFHOOK);
        consult.attr = conference ? ATTR_CONF_CONSULT : ATTR_XFER_CONSULT;
        consult.consultOf = call.id;
        calls.addElement(consult);
        report(consult);
        return consult.id;
    }

    /**
     * Completes the transfer or conference of a consultation call (<i>callId</i> is the
     * consultation call or the call it consults for). A transfer joins the two far ends and ends
     * both calls; a conference joins the far end of the consultation call to the first call.
     * <i>callId</i> may also be another call chosen to complete with (held or connected): the
     * consultation call, not dialed further, ends, and that call takes its place.
     *
     * @return false when there is no consultation to complete.
     */
    public static synchronized boolean CCAPICallcomplete(int callId) {
        Call consult = find(callId);
        Call chosen = consult;
        if (consult != null && consult.consultOf == 0) {
            consult = null;
            for (int i = 0; i < calls.size(); i++) {
                Call c = (Call) calls.elementAt(i);
                if (c.consultOf == callId) {
                    consult = c;
                }
            }
            for (int i = 0; consult == null && i < calls.size(); i++) {
                Call c = (Call) calls.elementAt(i);
                if (c.consultOf != 0 && (chosen.state == STATE_HOLD || chosen.state == STATE_CONNECTED)
                        && (c.state == STATE_OFFHOOK || c.state == STATE_DIALING)) {
                    end(c);
                    chosen.attr = c.attr;
                    chosen.consultOf = c.consultOf;
                    chosen.state = STATE_CONNECTED;
                    consult = chosen;
                }
            }
        }
        if (consult == null) {
            return false;
        }
        Call original = find(consult.consultOf);
        if (original == null || (consult.state != STATE_CONNECTED
                && !(consult.attr == ATTR_XFER_CONSULT && consult.state == STATE_RINGOUT))) {
            return false;
        }
        if (consult.attr == ATTR_XFER_CONSULT) {
            end(consult);
            end(original);
        } else {
            end(consult);
            original.attr = ATTR_CONFERENCE;
            setState(original, STATE_CONNECTED);
        }
        return true;
    }

    /**
     * Parks a connected call at the call server: it leaves the phone and stays parked there
     * ("call list").
     */
    public static synchronized void CCAPICallpark(int callId) {
        Call call = find(callId);
        if (call != null && call.state == STATE_CONNECTED) {
            end(call);
            parked.addElement(call);
        }
    }

    /**
     * Diverts a ringing call: the call server takes it away from the phone ("call list" shows it
     * diverted).
     */
    public static synchronized void CCAPICalldivert(int callId) {
        Call call = find(callId);
        if (call != null && call.state == STATE_RINGIN) {
            end(call);
            diverted.addElement(call);
        }
    }

    /**
     * Barges into a call of the line that is connected on another phone of the line (remote in
     * use): the call becomes a conference, connected here too; the connected call goes on hold.
     */
    public static synchronized void CCAPICallbarge(int callId) {
        Call call = find(callId);
        if (call != null && call.state == STATE_REMINUSE) {
            holdConnected();
            call.attr = ATTR_CONFERENCE;
            setState(call, STATE_CONNECTED);
        }
    }

    /* Far end */

    /**
     * A call from <i>number</i> rings on line <i>line</i> (or is connected on another phone of the
     * line, STATE_REMINUSE); returns its id, -1 without the line.
     */
    static synchronized int incoming(int line, String number, String name, int state) {
        if (NativeCCAPIDeviceJni.getLine(line) == null) {
            return -1;
        }
        Call call = new Call(newId(line), line, true, state);
        call.number = number;
        call.name = name;
        calls.addElement(call);
        report(call);
        return call.id;
    }

    /* Internals */

    private static int newId(int line) {
        int number = nextNumber;
        nextNumber = nextNumber % 0xFFFF + 1;
        return (line << 16) + number;
    }

    private static Call find(int callId) {
        for (int i = 0; i < calls.size(); i++) {
            Call call = (Call) calls.elementAt(i);
            if (call.id == callId) {
                return call;
            }
        }
        return null;
    }

    private static void holdConnected() {
        for (int i = 0; i < calls.size(); i++) {
            Call call = (Call) calls.elementAt(i);
            if (call.state == STATE_CONNECTED) {
                setState(call, STATE_HOLD);
            }
        }
    }

    private static void place(Call call) {
        if (call.digits.length() == 0) {
            return;
        }
        call.number = call.digits.toString();
        setState(call, STATE_PROCEEDING);
        // the loopback far end alerts at once
        setState(call, STATE_RINGOUT);
    }

    private static synchronized void interdigitTimeout(int callId, int count) {
        Call call = find(callId);
        if (call != null && (call.state == STATE_DIALING || call.state == STATE_OFFHOOK)
                && call.digits.length() == count) {
            place(call);
        }
    }

    private static boolean hasHeldCall() {
        for (int i = 0; i < calls.size(); i++) {
            if (((Call) calls.elementAt(i)).state == STATE_HOLD) {
                return true;
            }
        }
        return false;
    }

    private static long interdigitTime() {
        String name = SipPropertyNames.T302_INTER_DIGIT_TIMER;
        if (SystemManager.getPropertyManager().propertyExists(name)) {
            try {
                long time = Long.parseLong(SystemManager.getPropertyManager().getProperty(name).toString().trim());
                if (time > 0) {
                    return time;
                }
            } catch (NumberFormatException e) {
                // the default below
            }
        }
        return DEFAULT_INTERDIGIT_TIME;
    }

    private static void end(Call call) {
        calls.removeElement(call);
        setState(call, STATE_IDLE);
    }

    private static void setState(Call call, int state) {
        call.state = state;
        postState(call);
    }

    /** Reports a new call: its state, then its parties. */
    private static void report(Call call) {
        postState(call);
        final int id = call.id;
        final boolean inbound = call.inbound;
        final String number = call.number;
        final String name = call.name;
        NativeCCAPIDeviceJni.post(0, new Runnable() {
            public void run() {
                SipCcAdapter.getInstance().onCallInfo(id, inbound, number, name);
            }
        });
    }

    private static void postState(Call call) {
        boolean ringing = false;
        for (int i = 0; i < calls.size(); i++) {
            Call c = (Call) calls.elementAt(i);
            ringing |= c.line == call.line && c.state == STATE_RINGIN;
        }
        cip.sessionmgr.JniNativeMsApi.ringLine(call.line, ringing);
        final int id = call.id;
        final int line = call.line;
        final int state = call.state;
        final int attr = call.attr;
        final boolean inbound = call.inbound;
        final String number = call.number;
        final String name = call.name;
        NativeCCAPIDeviceJni.post(0, new Runnable() {
            public void run() {
                SipCcAdapter adapter = SipCcAdapter.getInstance();
                adapter.onCallState(id, line, state, attr);
                if (state == STATE_RINGOUT) {
                    adapter.onCallInfo(id, inbound, number, name);
                }
            }
        });
    }

    /** The first call in one of <i>states</i>, for a console line that names no call. */
    private static Call first(int[] states) {
        for (int i = 0; i < calls.size(); i++) {
            Call call = (Call) calls.elementAt(i);
            for (int j = 0; j < states.length; j++) {
                if (call.state == states[j]) {
                    return call;
                }
            }
        }
        return null;
    }

    private static String stateName(int state) {
        for (int i = 0; i < STATES.length; i++) {
            if (STATES[i] == state) {
                return STATE_NAMES[i];
            }
        }
        return String.valueOf(state);
    }

    private static synchronized String console(String line) {
        String[] words = line.trim().split("\\s+");
        String usage = "call incoming|remote <line> <number> [name] | call answer [id] | call hangup [id]"
                + " | call server cucm|srst|cme | call mwi <line> <count> | call list";
        if (words.length < 2) {
            return usage;
        }
        try {
            if ((words[1].equals("incoming") || words[1].equals("remote")) && words.length >= 4) {
                StringBuffer name = new StringBuffer();
                for (int i = 4; i < words.length; i++) {
                    name.append(i > 4 ? " " : "").append(words[i]);
                }
                boolean remote = words[1].equals("remote");
                int id = incoming(Integer.parseInt(words[2]), words[3], name.toString(), remote ? STATE_REMINUSE : STATE_RINGIN);
                return id < 0 ? "no line " + words[2] : "call " + id + (remote ? " connected on another phone" : " rings");
            }
            if (words[1].equals("answer")) {
                Call call = words.length > 2 ? find(Integer.parseInt(words[2])) : first(new int[] {STATE_RINGOUT});
                if (call == null || call.state != STATE_RINGOUT) {
                    return "no call ringing out";
                }
                setState(call, STATE_CONNECTED);
                return "call " + call.id + " answered";
            }
            if (words[1].equals("hangup")) {
                Call call = words.length > 2 ? find(Integer.parseInt(words[2]))
                        : first(new int[] {STATE_CONNECTED, STATE_RINGOUT, STATE_RINGIN, STATE_HOLD, STATE_PROCEEDING});
                if (call == null || call.state == STATE_OFFHOOK || call.state == STATE_DIALING) {
                    return "no call with a far end";
                }
                end(call);
                return "call " + call.id + " hung up";
            }
            if (words[1].equals("server") && words.length > 2) {
                int kind = words[2].equals("srst") ? NativeCCAPIDeviceJni.SERVER_SRST
                        : words[2].equals("cme") ? NativeCCAPIDeviceJni.SERVER_CME : NativeCCAPIDeviceJni.SERVER_CUCM;
                NativeCCAPIDeviceJni.setServer(kind);
                return "server " + words[2];
            }
            if (words[1].equals("mwi") && words.length > 3) {
                NativeCCAPIDeviceJni.messageWaiting(Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                return "messages line " + words[2] + " " + words[3];
            }
            if (words[1].equals("list")) {
                StringBuffer sb = new StringBuffer(NativeCCAPIDeviceJni.describe());
                for (int i = 0; i < calls.size(); i++) {
                    Call call = (Call) calls.elementAt(i);
                    sb.append("\ncall ").append(call.id).append(" line ").append(call.line).append(' ')
                            .append(stateName(call.state)).append(call.inbound ? " from " : " to ")
                            .append(call.number.length() > 0 ? call.number : call.digits.toString());
                    if (call.name.length() > 0) {
                        sb.append(" (").append(call.name).append(')');
                    }
                    if (call.attr != ATTR_NONE) {
                        sb.append(" attr ").append(call.attr);
                    }
                    if (call.consultOf != 0) {
                        sb.append(" consults ").append(call.consultOf);
                    }
                    if (call.dtmf.length() > 0) {
                        sb.append(" dtmf ").append(call.dtmf);
                    }
                }
                for (int i = 0; i < parked.size(); i++) {
                    Call call = (Call) parked.elementAt(i);
                    sb.append("\ncall ").append(call.id).append(" line ").append(call.line).append(" parked")
                            .append(call.inbound ? " from " : " to ").append(call.number);
                }
                for (int i = 0; i < diverted.size(); i++) {
                    Call call = (Call) diverted.elementAt(i);
                    sb.append("\ncall ").append(call.id).append(" line ").append(call.line).append(" diverted from ")
                            .append(call.number);
                }
                return sb.toString();
            }
        } catch (NumberFormatException e) {
            return usage;
        }
        return usage;
    }
}
