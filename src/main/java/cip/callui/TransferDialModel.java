package cip.callui;

import cip.callagent.CallControlFeature;

/**
 * The dialing window of the consultation call of a transfer; its list of held calls completes a
 * transfer.
 */
public class TransferDialModel extends ConferenceDialModel
{
    public TransferDialModel()
    {
        super(CallControlFeature.TRANSFER.getFeatureId());
    }
}
