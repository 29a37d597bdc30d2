package cip.callhist;

/**
 * A page opened from the call history that closes itself when the call history is left.
 */
public interface CallHistoryExitIf
{
    void performExitAction();
}
