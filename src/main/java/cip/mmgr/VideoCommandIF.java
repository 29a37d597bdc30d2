package cip.mmgr;

import cip.callagent.CallHandle;

/**
 * Takes the video commands that the video endpoint sends for a call's stream.
 */
public interface VideoCommandIF {

    /** A miscellaneous video command with its ten option values. */
    public void sendMiscCommand(int requestHandle, int command, CallHandle callHandle, int streamId, int[] options);

    /** A flow control request for the stream. */
    public void sendFlowControl(int requestHandle, int parameter, CallHandle callHandle, int streamId);
}
