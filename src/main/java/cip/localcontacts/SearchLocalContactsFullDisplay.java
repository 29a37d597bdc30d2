package cip.localcontacts;

import cip.app.KeypadKey;
import cip.comp.InputItemModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.props.StringProperty;
import cip.sys.SystemManager;

public class SearchLocalContactsFullDisplay extends SLFullDisplay {

	/**
	 * Read once, when the display is constructed.
	 */
	String modelNumber = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber")).getValue();


	public SearchLocalContactsFullDisplay(String name) {
		super(name);
	}

	protected void next() {
		// Any running display timer is cancelled before focus moves.
		if (theTimer != null && theTimer.getIsRunning())
			theTimer.cancel();
		
		if (showList()) {
			if (view.getModel().getFocusElement().equals("LIST")) {  // scrolling within the list
				selectedEntry = view.getModel().getSelectedIndex();
				// Stays on the last entry instead of wrapping.
				if (selectedEntry >= view.getModel().getSize() - 1) 
					return;
				else
					++selectedEntry;

				view.getModel().setSelectedIndex(selectedEntry, false);
			}
			else { // scrolling from input field towards the list - sets focus to the first list element
				// Leaving the input field happens only when the list has rows. Input mode is
				// escaped before focus moves to the first entry.
				if (view.getModel().getList().get().size() > 0) {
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
		if (theTimer != null && theTimer.getIsRunning())
			theTimer.cancel();

		if (showList())  {
			String focusedElement = view.getModel().getFocusElement();

			// Moving up from the input field is ignored.
			if (!focusedElement.equals("LIST")) {  // don't do anything in input field
				return;
			}
			else {   // scrolling within the list
				selectedEntry = view.getModel().getSelectedIndex();
				
				// Moving up from the first entry returns to the input field with index -1, the
				// same state that populateList sets.
				if (selectedEntry <= 0) { // scrolling from the first element in list then give focus to the input field
					view.getModel().setFocusElement("INPUT_FIELD");
					selectedEntry = -1;
					view.getModel().setSelectedIndex(selectedEntry, false);
					InputItemModel searchField = view.getModel().getInputField();
					SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName()).enterInputMode(searchField, view.getModel(), view.getModel().getApplicationProxy());

					update(5);
				}
				else {
					--selectedEntry;
					view.getModel().setSelectedIndex(selectedEntry, false);
				}
			}
		}
	}

	public void processKeyDown(KeypadKey key) {
		// key presses are only passed on for 8821 models
		if (modelNumber != null && modelNumber.indexOf("8821") >= 0)
			super.processKeyDown(key);
	}
	
	
    protected boolean supportFastToInputBox() {
    	return true;    	
    }
	
	
}
