/*
 * Fixed set of five key action constants; the private constructor stops any further instances
 * being made outside this class.
 */
package cip.userio;

import cip.util.IntEnum;

/**
* KeyAction describes all possible key actions.
*/

public final class KeyAction extends IntEnum {

   public static final KeyAction DOWN    = new KeyAction();
   public static final KeyAction UP      = new KeyAction();
   public static final KeyAction REPEAT  = new KeyAction();
   public static final KeyAction RELEASE = new KeyAction();
   public static final KeyAction XSI     = new KeyAction();

   private KeyAction() {};

}
