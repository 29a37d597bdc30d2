package cip.comp;

/**
 * The interface from a component view to the control of its displays
 * ('Component to Control'): the item and full display operations of ComponentItemInterface and
 * the moves of the selection in the full display's list.
 *
 * @see GuiControl
 */
public interface Component2ControlIF extends ComponentItemInterface {

    public void next();

    public void previous();

    public void left();

    public void right();

    public void previousLeft();

    public void previousRight();

    public void nextLeft();

    public void nextRight();

    public void navSelect();
}
