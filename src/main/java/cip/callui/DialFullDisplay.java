package cip.callui;

import cip.comp.SLListFullDisplay;

/**
 * The page of a dialing window: the dial input and the list of numbers that match it. The page is
 * named as its model ("NewCall").
 */
public class DialFullDisplay extends SLListFullDisplay
{
    /**
     * @param model the dialing model the page shows.
     */
    public DialFullDisplay(DialModel model)
    {
        super(model.getName());
    }
}
