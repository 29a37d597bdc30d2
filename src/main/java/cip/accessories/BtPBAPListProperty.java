package cip.accessories;

/**
 * State of the phone book access of the connected mobile phone.
 */
public class BtPBAPListProperty {

    /** 1 idle, 2 connecting to the phone book, 3 fetching it. */
    public static int PBAPSyncing = 1;

    private BtPBAPListProperty() {
    }
}
