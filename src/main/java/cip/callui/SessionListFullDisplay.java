package cip.callui;

import cip.comp.SLSessionListFullDisplay;

/**
 * The page of a list of call sessions opened by the call screen (the completion of a transfer or
 * conference, the calls of a line at their maximum).
 */
public class SessionListFullDisplay extends SLSessionListFullDisplay
{
    public SessionListFullDisplay(String pageId)
    {
        super(pageId);
    }
}
