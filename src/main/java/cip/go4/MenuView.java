package cip.go4;

import cip.comp.Component;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentModel;
import cip.comp.ComponentView;
import cip.comp.GuiControl;

/**
 * The view of a menu: navigation moves through the items of its full display, and an item chosen
 * there is opened by the menu's model.
 */
public class MenuView extends ComponentView {

    public MenuView(Component2ControlIF control) {
        super(control);
    }

    protected void onInitialize() {
    }

    protected void onDispose() {
    }

    /**
     * An item of the menu was invoked: a MenuModel opens the item highlighted.
     */
    public void activate() {
        ComponentModel model = getModel();
        if (model instanceof MenuModel) {
            ((MenuModel) model).activateHighlited();
        } else {
            super.activate();
        }
    }

    protected void myPerformAction(int eventId, Object source, Object data) {
        if (eventId == MenuModel.SCROLL_TO_HOME_EVENT && theControl instanceof GuiControl) {
            ((GuiControl) theControl).top();
        }
    }

    /**
     * Passes an event to the model of the parent component.
     */
    protected void notifyParent(int eventId, Object source, Object data) {
        ComponentModel model = getModel();
        Component parent = model == null ? null : model.getParent();
        if (parent != null && parent.getModel() != null) {
            parent.getModel().performAction(eventId, source, data);
        }
    }
}
