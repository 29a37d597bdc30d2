package cip.logger;

/**
 * Alarm raised when a firmware download starts.
 */
public class DownloadStartAlarm extends Alarm
{

/**
 * @param loadId the load being downloaded.
 * @param activeLoadId the load running now.
 */
public DownloadStartAlarm (String loadId, String activeLoadId)
    {
    super ("DownloadStart", "loadId=" + loadId + " activeLoadId=" + activeLoadId);
    }

} // DownloadStartAlarm
