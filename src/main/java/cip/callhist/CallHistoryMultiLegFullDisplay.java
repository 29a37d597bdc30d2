package cip.callhist;

import cip.comp.SLListFullDisplay;

/**
 * The page of the parties of a multi-leg call history entry (CallHistoryMultiLegModel).
 */
public class CallHistoryMultiLegFullDisplay extends SLListFullDisplay
{
    public CallHistoryMultiLegFullDisplay(String pageId)
    {
        super(pageId);
    }
}
