package cip.callui;

import cip.callagent.CallControlFeature;

/**
 * Opened when the consultation call of a transfer rings out or connects: lists the held calls, and
 * completes the transfer of the one selected to the consultation call.
 */
public class TransferCompleteModel extends ActiveCallListModel
{
    public TransferCompleteModel()
    {
        super(CallUi.getCallUIModel().getLineListModel().getActiveSession(),
            CallControlFeature.TRANSFER.getFeatureId());
    }
}
