package cip.comp;

import cip.app.ModeInfoIF;

public abstract class TaskContainerView extends ComponentView {

    public TaskContainerView(Component2ControlIF theControl) {
        super(theControl);
    }

    public TaskContainerView() {
    }

    /**
     * The superclass pause runs first; the app proxy is then told that the focus loss is complete.
     */
    protected final void pauseMe() {
        super.pauseMe();
        appProxy.loseFocusComplete();
    }

    protected void pauseApp() {
        super.pauseApp();
        appProxy.loseFocusComplete();
    }

    // Requests the mode information from the model; the answer goes to the listener.
    public void getModeInfo(ModeInfoIF listener) {
        // The request starts at 0 with no features; the model answers through the listener.
        ModeInfoData data = new ModeInfoData(0, null, listener);
        notifyModel(2101310, data);
    }

}
