package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLAlertModel;
import cip.go4.Features;

/**
 * Asks before barging into a call of a shared line that is in use elsewhere: Barge (or cBarge)
 * barges in, Cancel closes the alert.
 */
public class BargeAlertModel extends SLAlertModel implements CallUiChildIF
{
    private final SessionItemModel session;
    private final boolean cBarge;

    /**
     * @param session the session to barge into.
     * @param text the title of the alert.
     * @param prompt the question it asks.
     * @param cBarge true for a cBarge, false for a barge.
     */
    public BargeAlertModel(SessionItemModel session, String text, String prompt, boolean cBarge)
    {
        super(text, prompt);
        this.session = session;
        this.cBarge = cBarge;
    }

    protected Feature[] getFeatures()
    {
        Feature[] features = new Feature[2];
        features[0] = Features.createApplicationFeature(Features.CANCEL);
        features[1] = (cBarge ? CallControlFeature.CBARGE : CallControlFeature.BARGE).copy();
        features[1].setEnabled(true);
        return features;
    }

    protected void featureInvoked(Feature feature, int eventType)
    {
        if (feature.equals(CallControlFeature.BARGE) || feature.equals(CallControlFeature.CBARGE))
        {
            session.getCallCommandProxy().featureInvoked(cBarge ? CallControlFeature.CBARGE : CallControlFeature.BARGE, 0);
            removeMe();
        }
        else
        {
            super.featureInvoked(feature, eventType);
        }
    }

    /**
     * Closing the alert from outside cancels the barge.
     */
    public void performDefaultAction()
    {
        removeMe();
    }

    /**
     * Closes the alert when it is about the call.
     */
    public void closeFeature(boolean wait, int callNumber)
    {
        if (callNumber == session.getCallNumber())
        {
            removeMe();
        }
    }

    public void closeFeature(boolean wait)
    {
        removeMe();
    }

    /**
     * The alert goes when the call is no longer in use elsewhere.
     */
    public void callFeatureChanged(int callNumber, CallFeature callFeature)
    {
        if (callNumber == session.getCallNumber() && callFeature.getState() != CallControlState.REMOTEINUSE.getId())
        {
            removeMe();
        }
    }

    public void selectFeatureSet(int callNumber, Feature[] features)
    {
    }

    public void sessionListFiltered()
    {
    }

    public boolean callControlKeyEvent(int id)
    {
        return false;
    }

    public boolean sessionKeyEvent(int sessionId, int id)
    {
        return false;
    }

    public void oneSecondTick()
    {
    }

    public void alertShowing(boolean isShowing)
    {
    }
}
