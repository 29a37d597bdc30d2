package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;

/**
 * The view of an SLComponentModel: it binds the model to its full display (a page of the Qt UI),
 * passes the changes of the model to the display and the keys of the display's page to the
 * display, and tells the model when its page is opened, resumed, paused and closed.
 * <p>
 * The constructor registers the view with the model and with the display.
 */
public class SLComponentView {

    protected SLComponentModel model;

    protected SLFullDisplay fullDisplay;

    public SLComponentView(SLComponentModel model, SLFullDisplay fullDisplay) {
        this.fullDisplay = fullDisplay;
        setModel(model);
        fullDisplay.setView(this);
    }

    public SLComponentModel getModel() {
        return model;
    }

    /**
     * Binds the view to the model.
     */
    public void setModel(SLComponentModel model) {
        this.model = model;
        model.setView(this);
    }

    public SLFullDisplay getFullDisplay() {
        return fullDisplay;
    }

    public void setFullDisplay(SLFullDisplay fullDisplay) {
        this.fullDisplay = fullDisplay;
        fullDisplay.setView(this);
    }

    /**
     * @param name the name of the model.
     */
    public void initialize(String name) {
        fullDisplay.initialize();
    }

    public void dispose() {
        fullDisplay.dispose();
        if (model.getApplicationProxy() != null) {
            model.getApplicationProxy().removeFocus(model);
        }
    }

    // ------------------------------------------------------------------ model to display

    /**
     * The whole model changed.
     */
    public void update(SLComponentModel changed) {
        if (fullDisplay.isVisible()) {
            fullDisplay.setData();
        }
    }

    /**
     * One field of the model changed.
     *
     * @param field one of the SLComponentModel.FIELD_ ids.
     */
    public void update(SLComponentModel changed, int field) {
        fullDisplay.update(field);
    }

    public void addListItem(ListItemModel item) {
        fullDisplay.addListItem(item, model.getSize() - 1);
    }

    public void addListItem(ListItemModel item, int index) {
        fullDisplay.addListItem(item, index);
    }

    public void deleteListItem(int index) {
        fullDisplay.deleteListItem(index);
    }

    public void updateItem(int index) {
        fullDisplay.updateItem(index);
    }

    public void updateEntry(int index) {
        fullDisplay.updateEntry(index);
    }

    /**
     * Sends the entries from index1 to index2, both included.
     */
    public void updateListItems(int index1, int index2) {
        for (int i = index1; i <= index2; i++) {
            fullDisplay.updateItem(i);
        }
    }

    public void setStatusText(String text) {
        fullDisplay.setStatusText(text);
    }

    public void setLockState(boolean lockState) {
        fullDisplay.update(SLComponentModel.FIELD_STATE);
    }

    public int getFirstVisibleIndex() {
        return fullDisplay.getFirstVisibleIndex();
    }

    /**
     * Selects the entry with the id.
     */
    public void processSelectThis(String itemName) {
        int index = model.getListItemNumber(itemName);
        if (index >= 0) {
            model.setSelectedIndex(index);
        }
    }

    /**
     * Selects the first entry.
     */
    public void scrollControlToHome() {
        if (model.getSize() > 0) {
            model.setSelectedIndex(0);
        }
    }

    /**
     * Text entry goes through SLInputProxy; the page has nothing to do for these.
     */
    public void processAddChar(String character) {
    }

    public void processForward() {
    }

    public void processBackward() {
    }

    public void processDeleteChar() {
    }

    // ------------------------------------------------------------------ keys

    public void processKeyDown(KeypadKey key) {
        fullDisplay.processKeyDown(key);
    }

    public void processKeyUp(KeypadKey key) {
        fullDisplay.processKeyUp(key);
    }

    public void processKeyRepeat(KeypadKey key) {
        fullDisplay.processKeyRepeat(key);
    }

    /**
     * UP and DOWN move the selection, LEFT and RIGHT go to the display, SELECT performs the
     * default action; other keys are not used by a page.
     */
    public void processNavigationKey(NavigationKey key) {
        if (key == NavigationKey.UP) {
            fullDisplay.previous();
        } else if (key == NavigationKey.DOWN) {
            fullDisplay.next();
        } else if (key == NavigationKey.LEFT) {
            fullDisplay.left();
        } else if (key == NavigationKey.RIGHT) {
            fullDisplay.right();
        } else if (key == NavigationKey.SELECT) {
            fullDisplay.select();
        }
    }

    // ------------------------------------------------------------------ life cycle

    /**
     * Shows the page; the model gets the input focus and is activated with its selected entry.
     */
    public void processOpen() {
        fullDisplay.show();
        gainFocus();
        model.activated(model.getSelectedIndex());
        model.processFullyOpened();
    }

    /**
     * A child of the model opened its page over this one.
     */
    public void processChildOpened() {
    }

    /**
     * Hides the page; the model is no longer active.
     */
    public void processClose() {
        fullDisplay.hide();
        model.deactivated();
        if (model.getApplicationProxy() != null) {
            model.getApplicationProxy().removeFocus(model);
        }
    }

    /**
     * Shows the page again after a pause; the model resumes and is activated.
     */
    public void processResume() {
        fullDisplay.show();
        gainFocus();
        model.resumeMe();
        model.activated(model.getSelectedIndex());
    }

    /**
     * The application comes back to the front.
     */
    public void resumeApp() {
        fullDisplay.resumeApp();
    }

    /**
     * The application goes to the back: the model pauses, the page is hidden, and the
     * application is told that the focus is given up.
     */
    public void pauseApp() {
        model.pauseMe();
        fullDisplay.hide();
        model.getApplicationProxy().loseFocusComplete();
    }

    public void showApp() {
        fullDisplay.show();
    }

    public void hideApp() {
        fullDisplay.hide();
    }

    /**
     * Selects (highlights) or deselects the model under the name.
     */
    public void select(boolean doSelect, String name) {
        if (doSelect) {
            model.highlite(name);
        } else {
            model.unhighlite(name);
        }
    }

    private void gainFocus() {
        SLTaskModel.ApplicationProxy proxy = model.getApplicationProxy();
        if (proxy != null) {
            proxy.giveFocus(model);
            if (proxy.isAppInFocus()) {
                proxy.gainFocusComplete();
            }
        }
    }
}
