package cip.dir;

import cip.snf.BLFSubscriptionData;

/**
 * Data of a directory entry of the older menus: the number it dials, the value shown with it,
 * its position in the history it comes from (-1 for an entry from no history) and the busy lamp
 * field subscription watching its number (null for none).
 */
public class DirData
{
    public final String directoryNumber;
    public final String value;
    public final int itemNumber;
    public final BLFSubscriptionData subscriptionData;

    /**
     * @param directoryNumber the number the entry dials.
     * @param value the value shown with it.
     * @param itemNumber its position in its history.
     * @param subscriptionData the subscription watching its number, or null.
     */
    public DirData(String directoryNumber, String value, int itemNumber, BLFSubscriptionData subscriptionData)
    {
        this.directoryNumber = directoryNumber;
        this.value = value;
        this.itemNumber = itemNumber;
        this.subscriptionData = subscriptionData;
    }

    /**
     * An entry from no history.
     */
    public DirData(String directoryNumber, String value, BLFSubscriptionData subscriptionData)
    {
        this(directoryNumber, value, -1, subscriptionData);
    }
}
