package cip.go4;

import cip.comp.Component2ControlIF;

/**
 * ConfTransView
 *
 * This view handles events sent by its control and notifies the models
 * if any view events have occurred.
 *
 */
public class ConfTransView extends MenuView {

    // Constructor
    public ConfTransView(Component2ControlIF control ) {
        super(control);

    }

    protected void myPerformAction(int event,
                                   Object info,
                                   Object extra) {
        // Event 3145762 goes to the model as 3145763 along with extra. All other events are
        // ignored.
        switch (event) {
            case 3145762:
                notifyModel(3145763, extra);
                break;


            default:
                break;
        }

    }


}
