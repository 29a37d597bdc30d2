/*
 * Turns navigation features into control moves, like a plain menu view, but UP and DOWN also
 * report the move to the model, each with its own action code, after the control has moved. SELECT
 * sends the stored feature to the model. myPerformAction passes one action up to the parent only
 * when Skin.SNOOPY_MODEL equals 6162.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;
import cip.g3.r2d.Skin;

/**
 * Menu view that maps navigation keys onto the control and reports focus
 * moves and selection to the model.
 * 
 */
public class CandidateCallsListView extends MenuView
{
    /**
     * Last navigation feature received; it is sent with UP, DOWN and SELECT, and is null before
     * the first invoke.
     */
    private Feature feature;

    public CandidateCallsListView(Component2ControlIF control)
    {
        super(control);

    }

    protected void processNavigationKey(NavigationKey key)
    {
        //Call the control method using the view interface.

        if (key == NavigationKey.UP)
        {
            theControl.previous();
            // The model is notified after previous, so it sees the focus after the move.
            notifyModel(3145784, feature);
        }
        else if (key == NavigationKey.DOWN)
        {
            theControl.next();
            // As with UP, the notification follows next so the model sees the updated position.
            notifyModel(3145785, feature);
        }
        else if (key == NavigationKey.RIGHT)
            theControl.right();
        else if (key == NavigationKey.LEFT)
            theControl.left();
        else if (key == NavigationKey.UP_LEFT)
            theControl.previousLeft();
        else if (key == NavigationKey.UP_RIGHT)
            theControl.previousRight();
        else if (key == NavigationKey.DOWN_LEFT)
            theControl.nextLeft();
        else if (key == NavigationKey.DOWN_RIGHT)
            theControl.nextRight();
        else if (key == NavigationKey.SELECT)
            notifyModel(3145782, feature);
    }

    protected void invokeNavigationFeature(Feature f, int extra)
    {
        // The feature must be a NavigationFeature; it is stored before dispatch so every
        // notification carries it.
        NavigationKey key = ((NavigationFeature)f).getKey();
        feature = f;

        processNavigationKey(key);
    }

    /**
     * Only the one action code is handled; all others are ignored, and being final, subclasses
     * cannot change this.
     */
    protected final void myPerformAction(int action, Object data, Object actor)
    {
        switch (action)
        {
        case 3145762:
            
            // Only the 6162 model forwards this action to the parent
            if (Skin.SNOOPY_MODEL == 6162)
            {
                notifyParent(3145762, this, actor);
            }
            break;
        }
    }
    
}
