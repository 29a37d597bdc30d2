package cip.accessories.bluetooth;

/**
 * The index the audio gateway stack gives a call it is told about (btHfgNotifyIncoming,
 * btHfgNotifyDialing). A new index is unassigned until the stack fills it in; NULL_CALLINDEX
 * stands for no index.
 */
public class BtHfgCallIndex {

    public static final BtHfgCallIndex NULL_CALLINDEX = new BtHfgCallIndex();

    private int index = 0;

    public BtHfgCallIndex() {
    }

    /** Returns the index, 0 while unassigned. */
    public int get() {
        return index;
    }

    /** Sets the index the stack assigned. */
    void set(int index) {
        this.index = index;
    }

    public String toString() {
        return "BtHfgCallIndex[" + index + "]";
    }
}
