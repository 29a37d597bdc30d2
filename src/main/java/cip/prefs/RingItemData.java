package cip.prefs;

/**
 * Data of one ring of the ring list of a line: the file of the ring, its type and the name shown
 * for it. The types are those of the ring list property: 0 a ring of the ring list of the
 * configuration server, 1 the personal ring, 2 a ring built into the phone.
 */
public class RingItemData
{
    private final String fileName;
    private final int ringtoneType;
    private String displayValue;
    /** Whether Play is offered for the ring; true until the list turns it off. */
    private boolean allowPlay = true;

    /**
     * @param fileName the file of the ring.
     * @param ringtoneType its type (0 admin, 1 personal, 2 system).
     * @param displayValue the name shown for it.
     */
    public RingItemData(String fileName, int ringtoneType, String displayValue)
    {
        this.fileName = fileName;
        this.ringtoneType = ringtoneType;
        this.displayValue = displayValue;
    }

    public String getFileName()
    {
        return fileName;
    }

    public int getRingtoneType()
    {
        return ringtoneType;
    }

    public String getDisplayValue()
    {
        return displayValue;
    }

    public void setDisplayValue(String displayValue)
    {
        this.displayValue = displayValue;
    }

    public boolean isAdminRingtone()
    {
        return ringtoneType == 0;
    }

    public boolean isPersonalRingtone()
    {
        return ringtoneType == 1;
    }

    public boolean isSystemRingtone()
    {
        return ringtoneType == 2;
    }

    public boolean isAllowPlay()
    {
        return allowPlay;
    }

    public void setAllowPlay(boolean allowPlay)
    {
        this.allowPlay = allowPlay;
    }
}
