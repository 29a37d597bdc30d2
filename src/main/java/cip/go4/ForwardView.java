package cip.go4;

import cip.callui.InputModeProperty;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;
import cip.sys.SystemManager;

//! The view of the forward component.
//!
public class ForwardView extends ComponentView {
    public ForwardView(final Component2ControlIF controlCallback) {
        super(controlCallback);
    }

    @Override
    protected void onInitialize() {
    }

    /**
     * @return Returns true upon successful window opening, false otherwise.
     */
    @Override
    public boolean openWindow() {
        return true;
    }

	/**
     * @return Returns true upon successful window closing, false otherwise.
     */
    @Override
    public boolean closeWindow() {
        // Closing always reports success, like opening.
        return true;
    }

    @Override
    protected void onDispose() {
    }

    public boolean useNumeric() {
        // The property is read on every call, so a changed dial input mode applies without
        // recreating the view.
        InputModeProperty im = (InputModeProperty) SystemManager.getPropertyManager().getProperty("device.system.modules.callui.dialinputmode");
        return im.isNumeric();
    }

}
