package cip.comp;

/**
 * The view of an SLTaskModel, the top model of an application.
 */
public class SLTaskView extends SLComponentView {

    public SLTaskView(SLTaskModel model, SLFullDisplay fullDisplay) {
        super(model, fullDisplay);
    }
}
