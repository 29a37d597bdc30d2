package cip.logger;

/**
 * Alarm raised when a headset firmware upgrade fails.
 */
public class HeadsetUpgradeFailAlarm extends Alarm
{

/**
 * @param headsetModel the headset model.
 * @param headsetVersion the firmware version of the headset.
 * @param reason the failure reason.
 * @param serialNo the serial number of the headset.
 * @param dockSerialNo the serial number of its dock.
 */
public HeadsetUpgradeFailAlarm (String headsetModel, String headsetVersion, int reason, String serialNo,
                                String dockSerialNo)
    {
    super ("HeadsetUpgradeFail", "model=" + headsetModel + " version=" + headsetVersion + " reason=" + reason
           + " serialNo=" + serialNo + " dockSerialNo=" + dockSerialNo);
    }

/**
 * Maps the error code of a failed TFTP download to the failure reason of
 * the alarm. The alarm reports the TFTP error code itself as its reason.
 * @param tftpError the TFTP error code.
 * @return the failure reason.
 */
public static int mapTftpErrToAlarmDownloadFailReasons (int tftpError)
    {
    return tftpError;
    }

} // HeadsetUpgradeFailAlarm
