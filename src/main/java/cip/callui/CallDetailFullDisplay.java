package cip.callui;

import cip.comp.SLListFullDisplay;

/**
 * The page of the call detail of a session.
 */
public class CallDetailFullDisplay extends SLListFullDisplay
{
    public CallDetailFullDisplay(String pageId)
    {
        super(pageId);
    }
}
