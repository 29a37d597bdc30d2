package cip.mmgr;

import cip.io.IpAddress;

/**
 * Hears the answer to a request to open an egress channel.
 */
public interface OpenChannelAckIF {

    public void sendAck(int returnCode, IpAddress recipient, short port, int reservationId);
}
