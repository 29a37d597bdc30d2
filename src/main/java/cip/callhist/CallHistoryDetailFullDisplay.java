package cip.callhist;

import cip.comp.SLListFullDisplay;

/**
 * The page of the details of a call history entry (CallHistoryDetailModel).
 */
public class CallHistoryDetailFullDisplay extends SLListFullDisplay
{
    public CallHistoryDetailFullDisplay(String pageId)
    {
        super(pageId);
    }
}
