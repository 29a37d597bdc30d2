/*
 * Moves the selection of a full-screen list display one step at a time, turning on the type of the
 * selected entry. Session entries move within the list bounds. An input-field entry hands focus
 * between the list and the input field through the per-application SLInputProxy. Any other entry
 * treats the model as a SearchListModel and refreshes its subscriptions after the move. Both
 * directions first cancel the shared theTimer, and both update the inherited selectedEntry.
 */
package cip.comp;

import cip.callui.SessionItemModel;
import cip.srch.SearchListModel;

public class SLSessionListFullDisplay extends SLFullDisplay {
   

    public SLSessionListFullDisplay(String name) {
        super(name);
    }


    /**
     * Resuming only delegates to the view's processResume.
     */
    protected void onResumeApp() {
        getView().processResume();
    }

    protected void next() {
        // theTimer may be null or already stopped, and only a running timer is cancelled.
        if (theTimer != null) {
            if (theTimer.getIsRunning()) {
                theTimer.cancel();
            }
        }

        // The type of the currently selected entry picks which of the three navigation behaviours
        // runs.
        if (view.getModel().getSelectedEntry() instanceof SessionItemModel) {

            selectedEntry = view.getModel().getSelectedIndex();

            // With 5 entries and index 3, the test 3 < 4 passes and the index becomes 4; at index
            // 4 the method returns and the selection stays put.
            if (selectedEntry < (view.getModel().getSize() - 1)) {

                selectedEntry++;
                view.getModel().setSelectedIndex(selectedEntry, false);

            } else {
                return;
            }
        } else if (view.getModel().getSelectedEntry() instanceof InputItemModel) {
            // This step needs a non-empty list; input mode is left and focus goes to "LIST" before
            // the index is advanced.
            if (view.getModel().getList().get().size() > 0) {
                SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).escapeInputMode();
                view.getModel().setFocusElement("LIST");

                selectedEntry = view.getModel().getSelectedIndex();
                selectedEntry++;
                view.getModel().setSelectedIndex(selectedEntry, false);
                update(5);
            }

        } else {
            // After moving, the model is cast to SearchListModel so that addSubscriptions can run
            // for the new selection.
            selectedEntry = view.getModel().getSelectedIndex();
            if (selectedEntry < (view.getModel().getSize() - 1)) {
                selectedEntry++;
                view.getModel().setSelectedIndex(selectedEntry, false);
                ((SearchListModel) view.getModel()).addSubscriptions();
            } else {
                return;
            }
        }
    }

    protected void previous() {

        if (theTimer != null) {

            if (theTimer.getIsRunning()) {
                theTimer.cancel();
            }
        }

        if (view.getModel().getSelectedEntry() instanceof SessionItemModel) {

            selectedEntry = view.getModel().getSelectedIndex();

            // At the top of the list the index is clamped and set to 0 again rather than going
            // negative.
            if (selectedEntry <= 0) {
                selectedEntry = 0;
                view.getModel().setSelectedIndex(selectedEntry, false);

            } else {

                selectedEntry--;
                view.getModel().setSelectedIndex(selectedEntry, false);
            }
        } else if (view.getModel().getSelectedEntry() instanceof InputItemModel) {

            selectedEntry = view.getModel().getSelectedIndex();

            // From index 0 focus returns to the list; otherwise the selection steps back and the
            // model's input field enters input mode.
            if (selectedEntry <= 0) {
                view.getModel().setFocusElement("LIST");
                selectedEntry = 0;
                view.getModel().setSelectedIndex(selectedEntry, false);
            } else {
                selectedEntry--;
                view.getModel().setSelectedIndex(selectedEntry, false);
                view.getModel().setFocusElement("INPUT_FIELD");

                SearchListModel model = (SearchListModel) view.getModel();
                InputItemModel input = model.getInputField();
                SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).enterInputMode(input, view.getModel(), view.getModel().getApplicationProxy());
                update(5);
            }
        } else {
            // Input mode is entered before the index is decremented, and subscriptions are added
            // afterwards.
            selectedEntry = view.getModel().getSelectedIndex();

            view.getModel().setFocusElement("INPUT_FIELD");

            SearchListModel model = (SearchListModel) view.getModel();

            InputItemModel input = model.getInputField();

            SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).enterInputMode(input, view.getModel(), view.getModel().getApplicationProxy());
            update(5);
            selectedEntry--;
            view.getModel().setSelectedIndex(selectedEntry, false);
            model.addSubscriptions();
        }
    }
}
