/*
 * Declares the operations a list item component offers to its container: registering an
 * ItemComponentInterface listener, opening and closing the item and its full window, lifecycle
 * steps, keypad handling, character editing, and access to its ItemDisplay and FullDisplay. The
 * teardown and pause operations take a Condition and return a boolean, while the matching open and
 * resume operations return nothing.
 */
package cip.comp;

import cip.app.KeypadKey;
import cip.util.Condition;

public interface ComponentItemInterface
{

    // ------------------
    //
    // Specialized ListContainer Functionality register method 
    //
    // ------------------

    public void register(ItemComponentInterface listener);

    // ------------------
    //
    // Basic Component Functionality
    //
    // ------------------

    public void open(boolean incFullShow);

    /**
     * Paired with open: the boolean flag says whether the full display is included, and the
     * Condition and boolean result are part of the contract.
     */
    public boolean close(boolean incFullHide, Condition condition);

    public void openWindow(boolean incFullShow);

    public boolean closeWindow(Condition condition);

    public void initialize();

    public boolean dispose(boolean incFullDispose, Condition condition);

    /**
     * disposeFull should dispose item display and full display.
     * 
     * @see ComponentItemInterface
     */
    public boolean disposeFull(boolean incFullDispose, Condition condition);

    /**
     * disposeItem should only dispose item display.
     *  
     */
    public void disposeItem();

    public void processKeyDown(KeypadKey key);

    public void processKeyUp(KeypadKey key);

    public void processKeyRepeat(KeypadKey key);

    public void resumeApp(boolean incFullResume);

    public boolean pauseApp(Condition condition);

    // ------------------
    //
    // Advanced Component Functionality
    //
    // ------------------

    // Set
    // ------------------

    public void forward();

    public void backward();

    public void addCharacter(String caption);

    public void deleteCharacter();

    public void backspace();

    // ------------------
    //
    // DisplayContainer Functionality
    //
    // ------------------

    public void setItemDisplay(ItemDisplay itemDisplay);

    public void setFullDisplay(FullDisplay fullDisplay);

    /**
     * Adds an explicit registerListener flag, whereas the one-argument form leaves listener
     * registration to the implementation.
     */
    public void setFullDisplay(FullDisplay fullDisplay,
            boolean registerListener);

    // Get
    // ------------------

    public ItemDisplay getItemDisplay();

    public FullDisplay getFullDisplay();

    // Misc.
    // ------------------
    public void hide();

    public String getName();
}
