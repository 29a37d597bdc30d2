package cip.accessories.bluetooth;

/**
 * What the audio gateway stack knows of one call (jniNativeBt.btHfgGetCallInfo): its index,
 * whether it is incoming, its state and its number.
 */
public class BtHfgCallInfo {

    int index;
    boolean incoming;
    int state;
    String number = "";

    public BtHfgCallInfo() {
    }

    public String toString() {
        return "BtHfgCallInfo[index=" + index + ",incoming=" + incoming + ",state=" + state + ",number=" + number
                + "]";
    }
}
