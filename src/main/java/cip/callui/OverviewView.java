package cip.callui;

import cip.comp.SLFullDisplay;
import cip.comp.SLTaskView;

/**
 * The view of the task container of the call screen.
 */
public class OverviewView extends SLTaskView
{
    public OverviewView(OverviewModel model, SLFullDisplay fullDisplay)
    {
        super(model, fullDisplay);
    }
}
