package javax.microedition.lcdui;

/**
 * Receives the commands invoked on an Item.
 */
public interface ItemCommandListener {

    public void commandAction(Command c, Item item);
}
