package cip.comp;

/**
 * Is told by SLInputProxy of the changes of the input item being edited.
 */
public interface InputWatcher {

    /**
     * @return the input item that belongs to the watcher.
     */
    public InputItemModel getInputField();

    /**
     * The text of the input item changed.
     */
    public void inputTextChanged(String text);

    /**
     * Editing of the input item started (true) or ended (false).
     */
    public void inputStateChanged(boolean isEditing);

    /**
     * The input item is to be shown again.
     */
    public void notifyInputUpdate();
}
