package cip.callhist;

import java.util.Vector;

/**
 * A row of the call history: consecutive calls that match the grouping criteria of
 * CallHistoryItemModel, shown as the first of them with a count.
 */
public class CallHistoryCombinedCall
{
    /** The call that stands for the group (the newest). */
    public CallHistoryItemModel call;

    /** Every call of the group (CallHistoryItemModel), newest first. */
    public Vector combinedCallsList = new Vector();

    /**
     * Groups the calls: each call joins the group before it when it matches that group's first
     * call, else it starts a new group. The first call of each group gets the number of calls of
     * the group.
     *
     * @param calls the calls (CallHistoryItemModel), in the order they are shown.
     * @return the groups (CallHistoryCombinedCall), in the same order.
     */
    public Vector createCombinedCallHistoryList(Vector calls)
    {
        Vector groups = new Vector();
        CallHistoryCombinedCall group = null;
        for (int i = 0; i < calls.size(); i++)
        {
            CallHistoryItemModel item = (CallHistoryItemModel) calls.get(i);
            if (group == null || !group.call.matchGroupingCriteria(item))
            {
                group = new CallHistoryCombinedCall();
                group.call = item;
                groups.add(group);
            }
            group.combinedCallsList.add(item);
            group.call.setCombinedCallCount(group.combinedCallsList.size());
        }
        return groups;
    }
}
