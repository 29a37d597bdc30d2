package cip.midp.lcdui;

import cip.comp.DrawFactoryIF;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * This is the base for per-item data. Each subclass supplies the display that renders it through
 * createItemDisplay.
 */
public abstract class ItemData 
{
   /**
    * Interal variable for associating unique names with each form item so that
    * a group of form items will be added to a list in the order that they were
    * added. This is to make up for the non-guaranteed order aspect of Features.
    */
   private static int ordinal = 0;
   
   /**
    *  Layout should be set to LAYOUT_LOCKED when the software
    *  request a given width or height. When layout is locked,
    *  the pref width and pref height are used as actual height and width.
    */
   public static final int UNLOCKED	 = 0xffffffff;
   
   /**
    * The layout.
    */
   public int layout = 0;
   
   /**
    * The item native data.
    */
   public Item theItem;
   
   /**
    * The item label.
    */   
   public String label;
   
   /**
    * The min width.
    */
   public int minWidth;
   
   /**
    * The min height.
    */
   public int minHeight;
   
   /**
    * The preferred width.
    */
   public int prefWidth;
   
   /**
    * The preferred height.
    */
   public int prefHeight;
   
   /**
    * The actual width.
    */
   public int actualWidth;
   
   /**
    * The actual height.
    */
   public int actualHeight;
   
   /**
    * X location
    */
   public int locX;

   /**
    * Y location
    */   
   public int locY;

   /**
    * Is preferred width locked ?
    */   
   public boolean widthLocked = false;

   /**
    * Is preferred height locked ?
    */   
   public boolean heightLocked = false;

   /** 
    * Whether the contents take up most of the screen estate or not
    */
   public boolean traversingInternally = false;
   
   public boolean isEditable = false;
   
   /**
    * eg. For piezo items.
    */
   public boolean isOffscreenEditing = false;
   
   /**
    * Each instance gets its own command list.
    */
   public Vector commands = new Vector();
   public ItemCommandListener cmdListener = null;
   
   public Command defaultCommand = null;
   
   public FormFullDisplay theParent = null;
   
   /**
    * Whether the item is traverseable or not.
    */
   public boolean isTraverseable = true;
   
   /**
    * The multi-line summary of label, layout and the size fields is meant for debugging output.
    */
   public String toString()
   {
      return "ItemData: label=" + label+
      				" layout="+ layout+
      				"\n     minWidth=" + minWidth+
      					" minHeight=" + minHeight+
      				"\n     prefWidth=" + prefWidth+
      					" prefHeight=" + prefHeight+
      				"\n     actualWidth=" + actualWidth+
      					" actualHeight=" + actualHeight+
      				"\n     widthLocked=" + widthLocked+
      					" heightLocked=" + heightLocked;
   } 

   /**
    * The label is stored as given, and null is allowed. ImageItemDisplay treats a null label as
    * having no label line.
    */
   public ItemData(Item item, String itemLabel) 
   {
      this.theItem = item;
      
      this.label = itemLabel;
   }
   
   public abstract FormItemDisplay createItemDisplay(DrawFactoryIF factory);
   
   protected String createItemName(String baseName)
   {
      // ordinal is static, so the counter is shared by all ItemData subclasses. Successive calls
      // give "base-0", "base-1", and so on.
      return baseName+"-"+(ordinal++); 
   }
}
