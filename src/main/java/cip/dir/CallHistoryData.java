package cip.dir;

import cip.snf.BLFSubscriptionData;

/**
 * Represents a call history item displayed to the user.
 */
public class CallHistoryData
{
    /**
     * Directory number corresponding to the caller party's local
     * directory number.
     */
    public final String directoryNumber;
    
    /**
     * Item number corresponding to the caller party
     */
    public int itemNumber;
    
    /**
     * Value of the call history item.
     */
    public final String value;
    
    /**
     * Determines if a menu should be displayed or not.
     */
    public final boolean displayMenu;
    
    /**
     * BLF subscription data.
     */
    public final BLFSubscriptionData subscriptionData;
    
    /**
     * Call type, caller ID and time stamp of the entry.
     */
    public final int      callType;
    public final String   callerId;
    public final String   timeStamp;

    /**
     * Creates a dir item with the specified call type, caller ID, time stamp,
     * directory number, value, item number and subscription data.
     *
     * @param callType - call type for the directory item
     * @param value - value of the item (user name).
     * @param callerId - Caller ID of the entry in the contact directory
     * @param timeStamp - Time Stamp of the entry in the contact directory
     * @param directoryNumber - Directory number of the Contact
     * @param itemNumber - Unique number that identifies this item.
     * @param displayMenu - whether a menu should be displayed.
     * @param subscriptionData - Subscription data object containing information related to
     * the number in the Call History item for which this subscription data has been created.
     */
    public CallHistoryData(int callType, String callerId, String timeStamp,
        String directoryNumber, String value, int itemNumber,
        boolean displayMenu, BLFSubscriptionData subscriptionData)
    {
        // Full constructor; the shorter forms fill in defaults for whatever they omit.
        super();

        this.directoryNumber = directoryNumber;

        // itemNumber is the only non-final field, so it can be renumbered after construction;
        // every other field is fixed once set.
        this.itemNumber = itemNumber;
        this.value = value;
        this.displayMenu = displayMenu;
        this.subscriptionData = subscriptionData;

        this.callType = callType;
        this.callerId = callerId;
        this.timeStamp = timeStamp;
    }

    /**
     * Creates a dir item with the specified directory number, value, item
     * number and subscription data.
     *
     * @param value - value of the item (user name).
     * @param directoryNumber - Directory number of the Contact
     * @param itemNumber - Unique number that identifies this item.
     * @param displayMenu - whether a menu should be displayed.
     * @param subscriptionData - Subscription data object containing information related to
     * the number in the Call History item for which this subscription data has been created.
     */
    public CallHistoryData(String directoryNumber,
        String value, int itemNumber, boolean displayMenu,
        BLFSubscriptionData subscriptionData)
    {
        super();
        this.directoryNumber = directoryNumber;
        this.itemNumber = itemNumber;
        this.value = value;
        this.displayMenu = displayMenu;
        this.subscriptionData = subscriptionData;
        // Entries made without call details get call type 0 and empty caller ID and time stamp
        // strings, never null.
        callType = 0;
        callerId = "";
        timeStamp = "";
    }

    /**
     * Creates a dir item with the specified directory number, value, item
     * number and subscription data, without a menu.
     *
     * @param value - value of the item (user name).
     * @param directoryNumber - Directory number of the Contact
     * @param itemNumber - Unique number that identifies this item.
     * @param subscriptionData - Subscription data object containing information related to
     * the number in the Call History item for which this subscription data has been created.
     */
    public CallHistoryData(String directoryNumber, String value, int itemNumber,
        BLFSubscriptionData subscriptionData)
    {
        // Same as the five-argument form, with displayMenu always false.
        this(directoryNumber, value, itemNumber, false, subscriptionData);
    }

    /**
     * Creates a dir item with the specified call type, caller ID, time stamp,
     * directory number, value, item number and subscription data, without a menu.
     *
     * @param value - value of the item (user name).
     * @param directoryNumber - Directory number of the Contact
     * @param itemNumber - Unique number that identifies this item.
     * @param subscriptionData - Subscription data object containing information related to
     * the number in the Call History item for which this subscription data has been created.
     */
    public CallHistoryData(int callType, String callerId, String timeStamp,
        String directoryNumber, String value, int itemNumber, BLFSubscriptionData subscriptionData)
    {
        // Same as the full constructor, with displayMenu always false.
        this(callType, callerId, timeStamp, directoryNumber, value, itemNumber, false, subscriptionData);
    }
}
