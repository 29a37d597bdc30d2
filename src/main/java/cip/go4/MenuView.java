package cip.go4;

import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;

public class MenuView extends ComponentView {
    public MenuView(Component2ControlIF control) {
        super(control);
    }

    protected void onInitialize() {
    }

    protected void onDispose() {
    }
}
