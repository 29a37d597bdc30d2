package cip.prefs;

/**
 * Data of one line of the ring menu: the line instance, the number of the ring the line uses
 * (the slot in the ring list property) and the ring list file the ring list of the line is read
 * from.
 */
public class RingMenuData
{
    private final int lineNumber;
    private int ringNumber;
    private final String fileName;

    /**
     * @param lineNumber the instance of the line.
     * @param ringNumber the number of the ring of the line.
     * @param fileName the ring list file.
     */
    public RingMenuData(int lineNumber, int ringNumber, String fileName)
    {
        this.lineNumber = lineNumber;
        this.ringNumber = ringNumber;
        this.fileName = fileName;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public int getRingNumber()
    {
        return ringNumber;
    }

    public void setRingNumber(int ringNumber)
    {
        this.ringNumber = ringNumber;
    }

    public String getFileName()
    {
        return fileName;
    }
}
