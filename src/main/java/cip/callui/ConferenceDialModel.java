package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.comp.SLComponentView;
import cip.go4.Features;

/**
 * The dialing window of the consultation call of a conference. Besides dialing a number, the
 * ACTIVE_CALLS softkey opens the list of held calls (ActiveCallListModel) to conference with
 * instead.
 */
public class ConferenceDialModel extends DialModel
{
    /** The feature id (CONFERENCE or TRANSFER) the held call list completes. */
    private final int targetFeature;

    public ConferenceDialModel()
    {
        this(CallControlFeature.CONFERENCE.getFeatureId());
    }

    /**
     * @param targetFeature the feature id the held call list completes.
     */
    protected ConferenceDialModel(int targetFeature)
    {
        super(false);
        this.targetFeature = targetFeature;
    }

    /**
     * @return whether the list of held calls is open.
     */
    public boolean isActiveCallsActive()
    {
        return getChild(ActiveCallListModel.pageId) != null;
    }

    protected void featureInvoked(Feature feature, int data)
    {
        if (feature.equals(CallControlFeature.ACTIVE_CALLS) || Features.ACTIVE_CALLS.equals(feature.getData()))
        {
            SessionItemModel session = CallUi.getCallUIModel().getSession(new Integer(callNumber));
            if (session != null && !isActiveCallsActive())
            {
                ActiveCallListModel list = new ActiveCallListModel(session, targetFeature);
                new SLComponentView(list, new SessionListFullDisplay(""));
                addChild(list);
                openChild(list.getName());
            }
            return;
        }
        super.featureInvoked(feature, data);
    }
}
