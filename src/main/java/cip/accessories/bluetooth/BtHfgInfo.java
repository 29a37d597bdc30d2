package cip.accessories.bluetooth;

/**
 * The audio gateway indicators as the stack reports them (jniNativeBt.btHfgGetInfo): call (number
 * of active calls), call setup (0 none, 1 incoming, 2 outgoing, 3 remote alerting), call held and
 * whether in-band ringing is on.
 */
public class BtHfgInfo {

    int call;
    int callSetup;
    int callHeld;
    boolean inbandRingTone;

    public BtHfgInfo() {
    }

    public int getCall() {
        return call;
    }

    public int getCallSetup() {
        return callSetup;
    }

    public int getCallHeld() {
        return callHeld;
    }

    public boolean getInbandRingTone() {
        return inbandRingTone;
    }

    public String toString() {
        return "BtHfgInfo[call=" + call + ",callSetup=" + callSetup + ",callHeld=" + callHeld + ",inband="
                + inbandRingTone + "]";
    }
}
