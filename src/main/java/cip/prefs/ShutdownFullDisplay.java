/*
 * Full display for the shutdown alert that passes its hide and resume calls on to the child models
 * of its view's model.
 */
package cip.prefs;

import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;

import java.util.Enumeration;

public final class ShutdownFullDisplay extends SLFullDisplay
{
    /**
     * constructor
     *
     * @param title -- title of the display
     */
    public ShutdownFullDisplay(String title)
    {
        super("");
    }

    /**
     * dispose the instance
     */
    protected void dispose()
    {
        super.dispose(true);

    }

    public void hide()
    {
        // Hides every child model's full display before hiding itself, so no child display is left
        // showing.
        Enumeration enumObjects = getView().getModel().getChildren();
        while (enumObjects.hasMoreElements())
        {
            SLComponentModel aMdl = (SLComponentModel) enumObjects.nextElement();
            SLFullDisplay viewfDisplay = aMdl.getView().getFullDisplay();
            viewfDisplay.hide();

        }
        super.hide();
    }

    protected void onResumeApp()
    {

        Object[] objs = getView().getModel().getChildrenObjects();
        // With no children, the view itself resumes; otherwise only the first child's view is
        // resumed.
        if (objs.length == 0)
        {
            getView().processResume(); // no child to resume
        }
        else
        {
            SLComponentModel aMdl = (SLComponentModel) objs[0];
            aMdl.getView().resumeApp();
        }
    }

}
