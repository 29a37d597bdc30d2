/*
 * Full display for the error alert. On hide it hides each child's full display before itself. On
 * resume it resumes its own view when there are no children, otherwise the first child's view.
 */
package cip.prefs;

import cip.comp.SLComponentModel;
import cip.comp.SLFullDisplay;

import java.util.Enumeration;

public final class AppErrorFullDisplay extends SLFullDisplay {

  public AppErrorFullDisplay(String param) {
    super("");
  }

  protected void dispose() {
    super.dispose(true);
  }

  public void hide() {
    for (Enumeration e = getView().getModel().getChildren();e.hasMoreElements(); ) {
      ((SLComponentModel)e.nextElement()).getView().getFullDisplay().hide();
    }
    super.hide();
  }

  protected void onResumeApp() {
    Object[] children = getView().getModel().getChildrenObjects();
    if (children.length == 0) {
      getView().processResume();
    } else {
      (( (SLComponentModel)children[0]).getView()).resumeApp();
    }
  }
}
