package cip.midp.lcdui;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class ListData extends DisplayableData
{
   /**
    * These fields default to 0 until they are set.
    */
   public int highlitedItem;
   public int listType;
   public int fitPolicy;
   
   public Vector listItems = new Vector();
   
   /**
    * This command causes a call to CommandListener.commandAction(Command, Displayable)
    * whenever the item is activated. The detection method is native specific.
    */
   public Command selectCommand;
}
