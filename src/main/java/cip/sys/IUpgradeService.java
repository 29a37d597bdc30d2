package cip.sys;

import java.util.List;

/**
 * The firmware upgrade service: it fetches a new load when the configuration names one and
 * reports its status to its listeners.
 */
public interface IUpgradeService extends Interface {

    public void subscribe(IUpgradeListener listener);

    public void unsubscribe(IUpgradeListener listener);

    /** Returns the current upgrade status. */
    public UpgradeStatusIF getUpgradeStatus();

    /** Returns true while a load is being downloaded. */
    public Boolean downloadInProgress();

    /** Returns the status of each image file of a seamless upgrade (ImageFileStatusIF). */
    public List getStatus();

    /**
     * Requests the load named by the configuration.
     *
     * @param ipv4LoadServer the IPv4 load server, or "".
     * @param ipv6LoadServer the IPv6 load server, or "".
     * @param ipv4LoadName the load file for IPv4 (load id + ".loads").
     * @param ipv6LoadName the load file for IPv6.
     * @param peerFirmwareSharing whether peers may share the firmware.
     * @param ipv4LogServer the log server, or "".
     */
    public void request(String ipv4LoadServer, String ipv6LoadServer, String ipv4LoadName, String ipv6LoadName,
            boolean peerFirmwareSharing, String ipv4LogServer);
}
