package cip.comp;

/**
 * A list whose items show the busy lamp field (BLF) state of their numbers, kept by a
 * BLFSubscribeProxy.
 */
public interface BLFListIF {

    /**
     * BLF was switched on or off (device.config.blfenabled).
     */
    public void enableBlf(boolean enable);

    /**
     * The BLF state of items changed; the list is to be shown again.
     */
    public void updateList();
}
