package cip.vvm.ui;

import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;

/**
 * The view of the call back screen. Once the call back is dialed, the client comes back to the
 * message list instead of the call back screen.
 */
public class CallBackView extends SLComponentView {

    private boolean resumeOnML = false;

    public CallBackView(CallBackModel model, SLFullDisplay fullDisplay) {
        super(model, fullDisplay);
    }

    /**
     * The next resume shows the message list.
     */
    public void setResumeOnML() {
        resumeOnML = true;
    }

    public void processResume() {
        if (resumeOnML) {
            resumeOnML = false;
            MessageListModel.getInstance().removeChild(getModel());
            return;
        }
        super.processResume();
    }
}
