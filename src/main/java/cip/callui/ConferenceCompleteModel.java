package cip.callui;

import cip.callagent.CallControlFeature;

/**
 * Opened when the consultation call of a conference rings out or connects: lists the held calls,
 * and completes the conference of the one selected with the consultation call.
 */
public class ConferenceCompleteModel extends ActiveCallListModel
{
    public ConferenceCompleteModel()
    {
        super(CallUi.getCallUIModel().getLineListModel().getActiveSession(),
            CallControlFeature.CONFERENCE.getFeatureId());
    }
}
