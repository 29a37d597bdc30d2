package cip.g3.r2d;

import cip.logger.Alarm;

/**
 * Alarm raised when an energywise (power save plus) power-down cannot be done. Reasons as the
 * callers raise them: 1 no energywise domain, 2 no energywise secret, 3 the phone is not powered
 * inline, 4 the power-down itself failed, 5 a power level from the switch was rejected.
 */
public class PowerSavePlusFailureAlarm extends Alarm
{

/**
 * @param reason the failure reason.
 */
public PowerSavePlusFailureAlarm (int reason)
    {
    super ("PowerSavePlusFailure", "reason=" + reason);
    }

} // PowerSavePlusFailureAlarm
