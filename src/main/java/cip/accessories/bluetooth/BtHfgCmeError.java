/*
 * A fixed set of error codes, each with a number and a name. The private constructor keeps the
 * three constants the only instances, so they can be compared with ==. toString gives, for
 * example, OP_NOT_ALLOWED(3).
 */
package cip.accessories.bluetooth;

/**
 * The error codes the audio gateway sends a headset (+CME ERROR).
 */
public final class BtHfgCmeError {

    public static final BtHfgCmeError BT_HFG_CME_OP_NOT_ALLOWED = new BtHfgCmeError(3, "OP_NOT_ALLOWED");
    public static final BtHfgCmeError BT_HFG_CME_OP_NOT_SUPPORTED = new BtHfgCmeError(4, "OP_NOT_SUPPORTED");
    public static final BtHfgCmeError BT_HFG_CME_INVALID_INDEX = new BtHfgCmeError(21, "INVALID_INDEX");

    private final int value;
    private final String name;

    private BtHfgCmeError(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return name + "(" + value + ")";
    }
}
