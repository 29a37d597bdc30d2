package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallPartyId;
import cip.comp.SLMenuModel;
import cip.go4.Features;

import java.util.Date;

/**
 * The call detail page of a session ("CallDetail"): a row for each party of the call (the caller,
 * the called party, and the party the call was redirected from) with the duration and the start
 * of the call. It follows the call and closes when the call ends.
 */
public class CallDetailModel extends SLMenuModel implements CallUiChildIF
{
    private final SessionItemModel session;
    private final LineListModel lineListModel;

    /**
     * @param session the session to show.
     * @param lineListModel the lines and sessions of the call screen.
     */
    public CallDetailModel(SessionItemModel session, LineListModel lineListModel)
    {
        super("CallDetail");
        this.session = session;
        this.lineListModel = lineListModel;
        setTitle(session.getPrimaryLabel());
    }

    protected void initialize()
    {
        fillList();
        setSelectedIndex(0);
    }

    private void fillList()
    {
        removeAllElements();
        CallFeature feature = session.getCallFeature();
        if (feature == null)
        {
            return;
        }
        String duration = session.getDuration(false);
        Date start = null;
        if (feature.getCallDuration() != null && feature.getCallDuration().getConnectedTime() != 0L)
        {
            start = new Date(feature.getCallDuration().getConnectedTime());
        }
        CallPartyId[] parties = {feature.getCallingParty(), feature.getCalledParty(), feature.getOriginalParty()};
        int index = 0;
        for (int i = 0; i < parties.length; i++)
        {
            if (parties[i] == null)
            {
                continue;
            }
            String label = SessionItemModel.getCallerIdSingleLineLabel(parties[i]);
            if (label.length() > 0)
            {
                addListItem(new CallDetailItemModel(index++, label, duration, start));
            }
        }
        notifyUpdateToView();
    }

    protected Feature[] getFeatures()
    {
        return new Feature[] {Features.createApplicationFeature(Features.BACK)};
    }

    public void callFeatureChanged(int callNumber, CallFeature callFeature)
    {
        if (callNumber != session.getCallNumber())
        {
            return;
        }
        if (callFeature.getState() == CallControlState.INACTIVE.getId()
            || lineListModel.getSession(new Integer(callNumber)) == null)
        {
            closeFeature(false);
        }
        else
        {
            fillList();
        }
    }

    public void selectFeatureSet(int callNumber, Feature[] features)
    {
    }

    public void closeFeature(boolean wait)
    {
        removeMe();
    }

    public void sessionListFiltered()
    {
        if (lineListModel.getSession(new Integer(session.getCallNumber())) == null)
        {
            closeFeature(false);
        }
    }

    public boolean callControlKeyEvent(int id)
    {
        return false;
    }

    public boolean sessionKeyEvent(int sessionId, int id)
    {
        return false;
    }

    /**
     * The duration of the rows goes on.
     */
    public void oneSecondTick()
    {
        fillList();
    }

    public void alertShowing(boolean isShowing)
    {
    }
}
