package cip.setg;

public final class LoggingDisplay
{
    private LoggingDisplay()
    {   
    }
    
    /** 
     * Registry setting for logging display: Off:Disables logging
     */
    public static final int DISABLED = 0;

    /** 
     * Registry setting for logging display: Control by CI 
     */
    public static final int PC_CONTROLLED = 1;

    /** 
     * Registry setting for logging display: Always ON
     */
    public static final int ENABLED = 2;
    
    public static int getLoggingDisplay(int flag)
    {
        // The mode sits from bit 4 up and the low four bits are dropped, e.g. 0x25 gives 2
        // (ENABLED).
        return flag >> 4;
    }
}
