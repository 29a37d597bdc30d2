package cip.logger;

/**
 * Alarm raised when a firmware download fails.
 */
public class DownloadFailAlarm extends Alarm
{

/**
 * @param loadId the load that failed.
 * @param method the download method.
 * @param failureType the reason of the failure.
 * @param activeLoadId the active load.
 * @param inactiveLoadId the inactive load.
 * @param server the server the load was requested from.
 */
public DownloadFailAlarm (String loadId, int method, int failureType, String activeLoadId,
                          String inactiveLoadId, String server)
    {
    super ("DownloadFail", "loadId=" + loadId + " method=" + method + " failureType=" + failureType
           + " activeLoadId=" + activeLoadId + " inactiveLoadId=" + inactiveLoadId + " server=" + server);
    }

} // DownloadFailAlarm
