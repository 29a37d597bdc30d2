package cip.go4;

import cip.comp.SLFullDisplay;
import cip.comp.SLTaskView;

/**
 * The view of an OverviewModel, the task of an application.
 */
public class OverviewView extends SLTaskView
{
    public OverviewView(OverviewModel model, SLFullDisplay fullDisplay)
    {
        super(model, fullDisplay);
    }

    /**
     * The task was closed: its page is hidden.
     */
    public void deactivated()
    {
        getFullDisplay().hide();
    }
}
