package cip.sys;

/**
 * The status of the firmware upgrade service.
 */
public interface UpgradeStatusIF {

    /**
     * Names of the status values, indexed by getStatus(): 0 a download runs, 1 the download
     * succeeded, 2 it failed, 3 the new image is installed (a load-update reset follows), 4 no
     * upgrade is under way.
     */
    public static final String[] UPGRADE_STATUS_STRING = {
        "DOWNLOAD_STARTED", "DOWNLOAD_SUCCESS", "DOWNLOAD_FAILED", "IMAGE_UPGRADE_SUCCESS", "IDLE"
    };

    /** Returns the status, an index into UPGRADE_STATUS_STRING. */
    public int getStatus();

    /** Returns the load id being (or last) requested, or "". */
    public String getLoadId();

    /** Returns how the load was fetched (0, 1 or 2). */
    public int getMethod();

    /** Returns the load id of the running image. */
    public String getActiveLoadId();

    /** Returns the load id of the inactive image. */
    public String getInactiveLoadId();

    /** Returns the load server of the request. */
    public String getServer();

    /** Returns the error code of a failed download (status 2), else 0. */
    public int getError();
}
