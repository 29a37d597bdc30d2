/*
 * Turns navigation features into control moves: invokeNavigationFeature stores the feature and
 * dispatches its key, the eight direction keys call the matching control method, and SELECT sends
 * the stored feature to the model with a fixed action code. Other keys do nothing.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;

/**
 * Menu view that maps navigation keys onto the control and reports selection to the model.
 * 
 */
public class CallerListView extends MenuView
{
    /**
     * Last navigation feature received; SELECT sends it, and it stays null if processNavigationKey
     * runs before any invoke.
     */
    private Feature feature;

    public CallerListView(Component2ControlIF control)
    {
        super(control);

    }

    protected void processNavigationKey(NavigationKey key)
    {
        //Call the control method using the view interface.

        if (key == NavigationKey.UP)
            theControl.previous();
        else if (key == NavigationKey.DOWN)
            theControl.next();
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
        // The feature must be a NavigationFeature, and it is stored before dispatch so SELECT can
        // pass it on.
        NavigationKey key = ((NavigationFeature)f).getKey();
        feature = f;

        processNavigationKey(key);
    }
}
