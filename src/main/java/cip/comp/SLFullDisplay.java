package cip.comp;

import cip.app.KeypadKey;
import cip.app.NavigationKey;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * A page of the Qt UI, showing the data of the model of its view: label, title, sub title,
 * prompt, state, input text, list and selection. The page is named by the string given to the
 * constructor, or, when that is empty, by the name of the model.
 * <p>
 * The data goes to the Qt UI through QtProvider: setData sends the whole page, replaceList the
 * list, update(field) one field (the SLComponentModel.FIELD_ ids). Navigation keys move the
 * selection of the model; digit keys select the entry of that number (two digits within a second
 * make one number) and perform its keypad action.
 */
public class SLFullDisplay {

    private static final int KEYPAD_TIMEOUT = 1000;

    private static final KeypadKey[] DIGITS = {
        KeypadKey.ZERO, KeypadKey.ONE, KeypadKey.TWO, KeypadKey.THREE, KeypadKey.FOUR,
        KeypadKey.FIVE, KeypadKey.SIX, KeypadKey.SEVEN, KeypadKey.EIGHT, KeypadKey.NINE};

    /** The view this display belongs to. */
    protected SLComponentView view;

    /** The timer that waits for a further digit of an entry number; null until a digit is typed. */
    protected Timer theTimer;

    /** The entry selected when the display last moved the selection. */
    protected int selectedEntry;

    protected boolean isInitialized = false;

    private final String pageId;

    private boolean isVisible = false;

    /** The entry number typed so far. */
    private int digits = 0;

    private ITimerListener.Proxy timerProxy;

    private final ITimerListener timerListener = new ITimerListener() {
        public void timerFired(Timer timer) {
            selectTypedEntry();
        }

        public void timerCanceled(Timer timer) {
            if (timer == theTimer) {
                digits = 0;
            }
        }
    };

    /**
     * @param pageId the name of the page; empty for the page named as the model.
     */
    public SLFullDisplay(String pageId) {
        this.pageId = pageId == null ? "" : pageId;
    }

    public void setView(SLComponentView v) {
        view = v;
    }

    public SLComponentView getView() {
        return view;
    }

    /**
     * @return the name of the page.
     */
    public String getPageId() {
        if (pageId.length() == 0 && view != null && view.getModel() != null) {
            return view.getModel().getName();
        }
        return pageId;
    }

    public String getName() {
        return getPageId();
    }

    public void initialize() {
        if (!isInitialized()) {
            isInitialized = true;
        }
    }

    protected final boolean isInitialized() {
        return isInitialized;
    }

    /**
     * @return whether the page is shown.
     */
    public final boolean isVisible() {
        return isVisible;
    }

    // ------------------------------------------------------------------ showing

    /**
     * Shows the page with all of its data.
     */
    void show() {
        isVisible = true;
        QtProvider.showPage(getPageId());
        setData();
    }

    /**
     * Hides the page.
     */
    public void hide() {
        cancelTimer();
        if (isVisible) {
            isVisible = false;
            QtProvider.hidePage(getPageId());
        }
    }

    /**
     * The application comes back to the front.
     */
    void resumeApp() {
        onResumeApp();
    }

    /**
     * Called when the application comes back to the front; resumes the view.
     */
    protected void onResumeApp() {
        view.processResume();
    }

    protected void dispose() {
        dispose(true);
    }

    /**
     * Hides the page and stops the timer.
     *
     * @param fullScreen whether the page itself goes (unused: a page is always hidden).
     * @return whether the page was shown.
     */
    public boolean dispose(boolean fullScreen) {
        boolean wasVisible = isVisible;
        hide();
        if (timerProxy != null && view != null && view.getModel().getApplicationProxy() != null) {
            view.getModel().getApplicationProxy().unsubscribe(timerProxy);
        }
        timerProxy = null;
        theTimer = null;
        isInitialized = false;
        return wasVisible;
    }

    // ------------------------------------------------------------------ data

    /**
     * Sends the whole page: its texts, its state, its list and its selection.
     */
    protected void setData() {
        SLComponentModel model = view.getModel();
        QtProvider.setPageText(getPageId(), SLComponentModel.FIELD_LABEL, model.getLabel());
        QtProvider.setPageText(getPageId(), SLComponentModel.FIELD_TITLE, model.getTitleText());
        QtProvider.setPageText(getPageId(), SLComponentModel.FIELD_SUB_TITLE, model.getSubTitle());
        QtProvider.setPageText(getPageId(), SLComponentModel.FIELD_PROMPT, model.getPromptText());
        QtProvider.setPageState(getPageId(), model.getState());
        if (model.getReservedField() != null) {
            QtProvider.setPreserveString(getPageId(), model.getReservedField(), 0);
        }
        replaceList();
    }

    /**
     * Sends the list of the model, which replaces the list of the page, and the selection.
     */
    protected void replaceList() {
        SLComponentModel model = view.getModel();
        cip.util.List list = model.getList().get();
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = itemInJson(list.get(i));
        }
        QtProvider.setList(getPageId(), QtProvider.makeJsonArray(items));
        selectedEntry = model.getSelectedIndex();
        QtProvider.setSelectedIndex(getPageId(), selectedEntry);
    }

    /**
     * Sends one field of the model.
     *
     * @param field one of the SLComponentModel.FIELD_ ids.
     */
    public void update(int field) {
        if (!isVisible) {
            return;
        }
        SLComponentModel model = view.getModel();
        switch (field) {
            case SLComponentModel.FIELD_LABEL:
                QtProvider.setPageText(getPageId(), field, model.getLabel());
                break;
            case SLComponentModel.FIELD_TITLE:
                QtProvider.setPageText(getPageId(), field, model.getTitleText());
                break;
            case SLComponentModel.FIELD_SUB_TITLE:
                QtProvider.setPageText(getPageId(), field, model.getSubTitle());
                break;
            case SLComponentModel.FIELD_PROMPT:
                QtProvider.setPageText(getPageId(), field, model.getPromptText());
                break;
            case SLComponentModel.FIELD_INPUT_TEXT:
                InputItemModel input = model.getInputField();
                QtProvider.setPageText(getPageId(), field, input == null ? "" : input.getDisplayValue());
                break;
            case SLComponentModel.FIELD_STATE:
                QtProvider.setPageState(getPageId(), model.getState());
                break;
            case SLComponentModel.FIELD_RESERVED:
                QtProvider.setPreserveString(getPageId(), model.getReservedField(), 0);
                break;
            case SLComponentModel.FIELD_SELECTED_INDEX:
                selectedEntry = model.getSelectedIndex();
                QtProvider.setSelectedIndex(getPageId(), selectedEntry);
                break;
            case SLComponentModel.FIELD_LIST:
            case SLComponentModel.FIELD_REPLACE_LIST:
                replaceList();
                break;
            default:
                break;
        }
    }

    void addListItem(ListItemModel item, int index) {
        if (isVisible) {
            QtProvider.insertListItem(getPageId(), index, item.getObjectInJson());
            item.clearChangeMask();
        }
    }

    void deleteListItem(int index) {
        if (isVisible) {
            QtProvider.removeListItem(getPageId(), index);
        }
    }

    /**
     * Sends the whole entry.
     */
    void updateItem(int index) {
        Object item = view.getModel().getListItem(index);
        if (isVisible && item != null) {
            QtProvider.updateListItem(getPageId(), index, itemInJson(item));
        }
    }

    /**
     * Sends what changed in the entry.
     */
    void updateEntry(int index) {
        Object item = view.getModel().getListItem(index);
        if (isVisible && item instanceof ListItemModel) {
            QtProvider.updateListItem(getPageId(), index, ((ListItemModel) item).getChangesInJson());
            ((ListItemModel) item).clearChangeMask();
        }
    }

    private static String itemInJson(Object item) {
        if (item instanceof ListItemModel) {
            ((ListItemModel) item).clearChangeMask();
            return ((ListItemModel) item).getObjectInJson();
        }
        return QtProvider.makeJsonObject(new String[] {
            QtProvider.makeJsonAttribute("labelName", String.valueOf(item))});
    }

    /**
     * The page shows its list from the first entry.
     *
     * @return 0, or -1 when the list is empty.
     */
    int getFirstVisibleIndex() {
        return view.getModel().getSize() > 0 ? 0 : -1;
    }

    public void setStatusText(String text) {
        QtProvider.setStatusBarMessage(text);
    }

    /**
     * @return whether the page shows the list of the model.
     */
    protected boolean showList() {
        return view.getModel().getListEnabled();
    }

    // ------------------------------------------------------------------ keys

    /**
     * Digit keys select the entry of the number typed: a digit waits a second for a further one
     * while the number can still grow into an entry.
     */
    public void processKeyDown(KeypadKey key) {
        int digit = -1;
        for (int i = 0; i < DIGITS.length; i++) {
            if (DIGITS[i] == key) {
                digit = i;
            }
        }
        if (digit < 0 || !showList() || (digits == 0 && digit == 0)) {
            return;
        }
        int typed = digits * 10 + digit;
        cancelTimer();
        digits = typed;
        if (digits * 10 <= view.getModel().getSize()) {
            if (timerProxy == null) {
                timerProxy = (ITimerListener.Proxy) view.getModel().getApplicationProxy().subscribe(
                    ITimerListener.FAMILY, new ITimerListener.Dispatcher(timerListener));
            }
            theTimer = new Timer(timerProxy, KEYPAD_TIMEOUT, 1, "SLFullDisplay.processKeyDown");
        } else {
            selectTypedEntry();
        }
    }

    public void processKeyUp(KeypadKey key) {
    }

    public void processKeyRepeat(KeypadKey key) {
    }

    /**
     * Selects the entry of the number typed (1 is the first) and performs its keypad action.
     */
    private void selectTypedEntry() {
        int entry = digits - 1;
        digits = 0;
        if (view != null && entry >= 0 && entry < view.getModel().getSize()) {
            selectedEntry = entry;
            view.getModel().setSelectedIndex(entry, false);
            view.getModel().performKeyPadAclrAction();
        }
    }

    private void cancelTimer() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        digits = 0;
    }

    /**
     * Moves the selection to the next entry, stopping at the last.
     */
    protected void next() {
        cancelTimer();
        if (showList()) {
            selectedEntry = view.getModel().getSelectedIndex();
            if (selectedEntry < view.getModel().getSize() - 1) {
                endInput();
                selectedEntry++;
                view.getModel().setSelectedIndex(selectedEntry, false);
            }
        }
    }

    /**
     * Moves the selection to the previous entry, stopping at the first.
     */
    protected void previous() {
        cancelTimer();
        if (showList()) {
            selectedEntry = view.getModel().getSelectedIndex();
            if (selectedEntry > 0) {
                endInput();
                selectedEntry--;
                view.getModel().setSelectedIndex(selectedEntry, false);
            }
        }
    }

    protected void left() {
        moveInInput(NavigationKey.LEFT);
    }

    protected void right() {
        moveInInput(NavigationKey.RIGHT);
    }

    /**
     * While the model of the page edits an entry, LEFT and RIGHT move in the text edited: the
     * cursor, or the field of an entry of fields (an IP address, a date, a time).
     */
    private void moveInInput(NavigationKey key) {
        SLInputProxy proxy = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
        if (proxy.isEditing() && proxy.getInputWatcher() == view.getModel()) {
            proxy.processNavigationKey(key);
        }
    }

    /**
     * The selection leaves the entry the model of the page edits: its text is taken (validated,
     * as the page's own apply does) and the editing ends.
     */
    private void endInput() {
        SLInputProxy proxy = SLInputProxy.getInstance(view.getModel().getApplicationProxy().getAppName());
        if (proxy.isEditing() && proxy.getInputWatcher() == view.getModel()) {
            proxy.stopInput(true);
        }
    }

    /**
     * Performs the default action of the selected entry.
     */
    protected void select() {
        cancelTimer();
        view.getModel().performDefaultAction();
    }
}
