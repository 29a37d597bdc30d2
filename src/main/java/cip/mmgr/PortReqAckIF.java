package cip.mmgr;

import cip.io.IpAddress;

/**
 * Hears the answer to a request for a multimedia port.
 */
public interface PortReqAckIF {

    public void sendAck(int requestHandle, int returnCode, int mediaTransportId, IpAddress address,
            short remotePort, short localPort, int reservationId);
}
