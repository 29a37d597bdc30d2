package cip.logger;

/**
 * Alarm raised when a firmware download completes.
 */
public class DownloadSuccessAlarm extends Alarm
{

/**
 * @param loadId the downloaded load.
 * @param method the download method.
 * @param activeLoadId the active load.
 * @param inactiveLoadId the inactive load.
 * @param server the server the load came from.
 */
public DownloadSuccessAlarm (String loadId, int method, String activeLoadId, String inactiveLoadId,
                             String server)
    {
    super ("DownloadSuccess", "loadId=" + loadId + " method=" + method + " activeLoadId=" + activeLoadId
           + " inactiveLoadId=" + inactiveLoadId + " server=" + server);
    }

} // DownloadSuccessAlarm
