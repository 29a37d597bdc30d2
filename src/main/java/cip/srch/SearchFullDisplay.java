/*
 * Search result screen that moves focus between the search input field and the result list during
 * next and previous navigation. next() steps down the list or, from the input field, leaves input
 * mode and selects the first entry. previous() steps up the list or, from the first entry, returns
 * focus to the input field and re-enters input mode. Both cancel a running timer first and do
 * nothing unless the list is shown.
 */
package cip.srch;

import cip.app.KeypadKey;
import cip.comp.InputItemModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.props.StringProperty;
import cip.sys.SystemManager;

public class SearchFullDisplay extends SLFullDisplay {

    /**
     * Overridden with an empty body, so calls to it have no effect for this display.
     */
    protected void setData() {}

    public SearchFullDisplay(String id) {
        super(id);
    }

    protected void next() {
        if(theTimer != null && theTimer.getIsRunning())
            theTimer.cancel();
        if (showList())
        {
            if(view.getModel().getFocusElement().equals("LIST"))
            {
                selectedEntry = view.getModel().getSelectedIndex();
                // Stops at the last entry: with 5 entries, index 4 stays at 4 instead of moving
                // past the end.
                if(selectedEntry < view.getModel().getSize() - 1)
                {
                    selectedEntry++;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                    ((SearchListModel)view.getModel()).addSubscriptions();
                }
            }
            else
            {
                // Focus moves to the list only when it holds at least one entry, so an empty
                // result keeps focus in the input field.
                if(view.getModel().getList().get().size() > 0)
                {
                    // Input mode is left before focus changes, so keys go to the list rather than
                    // the field.
                    SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).escapeInputMode();
                    view.getModel().setFocusElement("LIST");
                    selectedEntry = 0;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                    update(5);
                }
            }
        }
    }

    protected void previous() {
        if(theTimer != null && theTimer.getIsRunning())
            theTimer.cancel();
        if (showList())
        {
            if(view.getModel().getFocusElement().equals("LIST"))
            {
                selectedEntry = view.getModel().getSelectedIndex();
                // At index 0, moving up hands focus back to the input field, and the index is set
                // to -1 to mean no entry is selected.
                if(selectedEntry > 0)
                {
                    selectedEntry--;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                    ((SearchListModel)view.getModel()).addSubscriptions();
                }
                else
                {
                    view.getModel().setFocusElement("INPUT_FIELD");
                    selectedEntry = -1;
                    view.getModel().setSelectedIndex(selectedEntry, false);
                    // The field to edit comes from SearchListModel, so the view's model must be of
                    // that type.
                    InputItemModel inputItemModel = ((SearchListModel)view.getModel()).getInputField();
                    SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).enterInputMode(inputItemModel, view.getModel(), view.getModel().getApplicationProxy());
                    update(5);
                }
            }
        }
    }

    /**
     * Read once when the display is constructed; a null value leaves key handling blocked.
     */
    String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();

    // key presses are passed on only on the 8821 model
    public void processKeyDown(KeypadKey keypadKey) {
        if(modelNumber != null && modelNumber.indexOf("8821") >= 0) {
            super.processKeyDown(keypadKey);
        }

    }
      
}
