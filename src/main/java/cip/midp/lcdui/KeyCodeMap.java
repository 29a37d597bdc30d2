package cip.midp.lcdui;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;

import java.util.HashMap;

/**
 * KeyCodeMap provides mappings from Native keys and strings
 * to Java keycodes and strings.
 */
public class KeyCodeMap
{

   /**
    * Undefined GameAction
    */
   public static final int NO_ACTION = 0;

   /**
    * Move Up
    */
   public static final int KEY_UP     = -1;

   /**
    * Move Down
    */
   public static final int KEY_DOWN   = -2;

   /**
    * Move Left
    */
   public static final int KEY_LEFT   = -3;

   /**
    * Move Right
    */
   public static final int KEY_RIGHT  = -4;

   /**
    * Select
    */
   public static final int KEY_SELECT = -5;

   /**
    * First Soft Key
    */
   public static final int KEY_SOFT1  = -6;

   /**
    * Second Soft Key
    */
   public static final int KEY_SOFT2  = -7;

   /**
    * Third Soft Key
    */
   public static final int KEY_SOFT3  = -20;

   /**
    * Fourth Soft Key
    */
   public static final int KEY_SOFT4  = -21;

   /**
    * Fifth Soft Key
    */
   public static final int KEY_SOFT5  = -32;

   /**
    * HashMap that keeps track of the String names of keys.
    */
   private static final HashMap keyNames = new HashMap();

   /**
    * This maps key codes to Canvas game actions. Like the other maps, it is filled only in the
    * static block and then only read.
    */
   private static final HashMap keyToAction = new HashMap();

   /**
    * This is not a full inverse of keyToAction. Only digit keys are returned, so action 1 gives
    * '2', never KEY_UP.
    */
   private static final HashMap actionToKey = new HashMap();

   /*
    * Encode the String names of keys. Be careful. This mapping of key codes to
    * String names needs to be accurate because a user application will want to
    * use what they see on the key in their software.
    */
   static
   {
      // Digit keys
      keyNames.put(new Integer('0'), "0"); //$NON-NLS-1$
      // Digit keys are keyed by their character code, so '1' is stored under 49.
      keyNames.put(new Integer('1'), "1"); //$NON-NLS-1$
      keyNames.put(new Integer('2'), "2"); //$NON-NLS-1$
      keyNames.put(new Integer('3'), "3"); //$NON-NLS-1$
      keyNames.put(new Integer('4'), "4"); //$NON-NLS-1$
      keyNames.put(new Integer('5'), "5"); //$NON-NLS-1$
      keyNames.put(new Integer('6'), "6"); //$NON-NLS-1$
      keyNames.put(new Integer('7'), "7"); //$NON-NLS-1$
      keyNames.put(new Integer('8'), "8"); //$NON-NLS-1$
      keyNames.put(new Integer('9'), "9"); //$NON-NLS-1$

      // Nonalphanumeric keys but still in the BMP
      keyNames.put(new Integer('*'), "*"); //$NON-NLS-1$
      keyNames.put(new Integer('#'), "#"); //$NON-NLS-1$

      // Key codes with no Unicode representation are negative integers.
      keyNames.put(new Integer(KEY_UP), "NavUp"); //$NON-NLS-1$
      keyNames.put(new Integer(KEY_DOWN), "NavDown"); //$NON-NLS-1$
      keyNames.put(new Integer(KEY_LEFT), "NavLeft"); //$NON-NLS-1$
      keyNames.put(new Integer(KEY_RIGHT), "NavRight"); //$NON-NLS-1$
      keyNames.put(new Integer(KEY_SELECT), "NavSelect"); //$NON-NLS-1$
      // The soft key codes are not contiguous (-6, -7, -20, -21, -32), and names are looked up by
      // exact value.
      keyNames.put(new Integer(KEY_SOFT1), "Soft1"); //$NON-NLS-1$
      keyNames.put(new Integer(KEY_SOFT2), "Soft2"); //$NON-NLS-1$
      keyNames.put(new Integer(KEY_SOFT3), "Soft3"); //$NON-NLS-1$
      keyNames.put(new Integer(KEY_SOFT4), "Soft4"); //$NON-NLS-1$
      keyNames.put(new Integer(KEY_SOFT5), "Soft5"); //$NON-NLS-1$

      // Build up the Game Action Hash
      // (actions: 1 up, 2 left, 5 right, 6 down, 8 fire, 9-12 game A-D)
      keyToAction.put(new Integer(KEY_UP), new Integer(1));
      keyToAction.put(new Integer(KEY_DOWN), new Integer(6));
      keyToAction.put(new Integer(KEY_LEFT), new Integer(2));
      keyToAction.put(new Integer(KEY_RIGHT), new Integer(5));
      keyToAction.put(new Integer(KEY_SELECT), new Integer(8));
      // '0', '*' and '#' map explicitly to NO_ACTION. getGameAction then returns 0 for them,
      // against -1 for keys with no entry.
      keyToAction.put(new Integer('0'), new Integer(NO_ACTION));
      keyToAction.put(new Integer('1'), new Integer(9));
      // Digit keys repeat the navigation actions. '2' and KEY_UP both give action 1.
      keyToAction.put(new Integer('2'), new Integer(1));
      keyToAction.put(new Integer('3'), new Integer(10));
      keyToAction.put(new Integer('4'), new Integer(2));
      keyToAction.put(new Integer('5'), new Integer(8));
      keyToAction.put(new Integer('6'), new Integer(5));
      keyToAction.put(new Integer('7'), new Integer(11));
      keyToAction.put(new Integer('8'), new Integer(6));
      keyToAction.put(new Integer('9'), new Integer(12));
      keyToAction.put(new Integer('*'), new Integer(NO_ACTION));
      keyToAction.put(new Integer('#'), new Integer(NO_ACTION));

      // Build up the Action to Key Code HashMap.
      actionToKey.put(new Integer(1),  new Integer('2'));
      actionToKey.put(new Integer(6),  new Integer('8'));
      actionToKey.put(new Integer(2),  new Integer('4'));
      actionToKey.put(new Integer(5),  new Integer('6'));
      actionToKey.put(new Integer(8),  new Integer('5'));
      
      // Game actions 9 to 12 come only from the corner digits '1', '3', '7' and '9'.
      actionToKey.put(new Integer(9),  new Integer('1'));
      actionToKey.put(new Integer(10),  new Integer('3'));
      actionToKey.put(new Integer(11),  new Integer('7'));
      actionToKey.put(new Integer(12),  new Integer('9'));
   }

   // Pure static methods require no references.
   private KeyCodeMap()
   {
   }

   /**
    * Get the Unicode key code for the keypad key.
    * 
    * @param key
    *           The keypad key.
    * @return The Unicode UTF-32 value associated with key.
    * @see cip.app.KeypadKey
    */
   public static final int getKeyCode(KeypadKey key)
   {
      // Keys are compared by reference. A null or unmatched key returns 0.
      int keyCode = 0;
      
      if (key == KeypadKey.ZERO)
      {
         keyCode = '0';
      }
      else if (key == KeypadKey.ONE)
      {
         keyCode = '1';
      }
      else if (key == KeypadKey.TWO)
      {
         keyCode = '2';
      }
      else if (key == KeypadKey.THREE)
      {
         keyCode = '3';
      }
      else if (key == KeypadKey.FOUR)
      {
         keyCode = '4';
      }
      else if (key == KeypadKey.FIVE)
      {
         keyCode = '5';
      }
      else if (key == KeypadKey.SIX)
      {
         keyCode = '6';
      }
      else if (key == KeypadKey.SEVEN)
      {
         keyCode = '7';
      }
      else if (key == KeypadKey.EIGHT)
      {
         keyCode = '8';
      }
      else if (key == KeypadKey.NINE)
      {
         keyCode = '9';
      }
      else if (key == KeypadKey.POUND)
      {
         keyCode = '#';
      }
      else if (key == KeypadKey.STAR)
      {
         keyCode = '*';
      }
      return keyCode;
   }

   /**
    * Get a key code value associated with <code>feature</code>.
    * 
    * @param feature
    * @return The int key associated with feature. 0 is returned if no key is
    * associated with feature.
    */
   public static final int getKeyCode(Feature feature)
   {
      // A feature that is not a NavigationFeature, or holds an unmatched key, returns 0.
      int keyCode = 0;
      if (feature instanceof NavigationFeature)
      {
         NavigationKey key = ((NavigationFeature) feature).getKey();
         if (key == NavigationKey.UP)
         {
            keyCode = KEY_UP;
         }
         else if (key == NavigationKey.DOWN)
         {
            keyCode = KEY_DOWN;
         }
         else if (key == NavigationKey.RIGHT)
         {
            keyCode = KEY_RIGHT;
         }
         else if (key == NavigationKey.LEFT)
         {
            keyCode = KEY_LEFT;
         }
         else if (key == NavigationKey.SELECT)
         {
            keyCode = KEY_SELECT;
         }
      }
      
      return keyCode;
   }

   /**
    * Get a textual representation for a key code.
    * 
    * @param keyCode
    *           The native key code for which we are getting a textual
    *           representation.
    * @return The ASCII string version of <code>keyCode</code>.
    */
   public static String getKeyName(int keyCode)
   {
      // An unmapped key code returns null, not an empty string.
      Object name = keyNames.get(new Integer(keyCode));
      if (name != null)
      {
         return (String) name;
      }
      else
      {
         return null;
      }
   }
   
   /**
    * Get the keycode associated with the game action
    * <code>gameAction</code> for these KeyCode mappings.
    * 
    * @param gameAction
    *           A constant associated with some key
    * @return The key code associated with the gameAction. If no
    *         action-to-key mapping exists then 0 is returned.
    */
   public static int getKeyCode(int gameAction)
   {
      // Unmapped actions, NO_ACTION included, return 0.
      Object keyCode = actionToKey.get(new Integer(gameAction));
      if (keyCode != null)
      {
         return ((Integer) keyCode).intValue();
      }
      else
      {
         return 0;
      }
   }

   /**
    * Get the Canvas game action associated with a key.
    * 
    * @param keyCode
    *           The native key code for which the game action will be returned.
    * @return The canvas game action associated with keyCode, or -1 if the key
    * has no mapping.
    */
   public static int getGameAction(int keyCode)
   {
      // A return of -1 means the key has no entry. A return of 0 means the key is mapped to
      // NO_ACTION.
      Object key = keyToAction.get(new Integer(keyCode));
      if (key != null)
      {
         return ((Integer) key).intValue();
      }
      else
      {
         return -1;
      }
   }
}
