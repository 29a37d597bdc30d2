/*
 * Converts a native key action code into the matching KeyAction constant. For example, 2 gives
 * DOWN and 5 gives XSI. Any code outside 1 to 5 matches no case, so the method returns null.
 */
package cip.userio;

class KeyActionFactory  {

   private KeyActionFactory() {}
   
   public static KeyAction getKeyAction(int nKeyActionValue) {
      KeyAction keyAction = null;

      switch(nKeyActionValue) {
         case KeyActionValues.KEY_DOWN :
            keyAction = KeyAction.DOWN;
            break;

         case KeyActionValues.KEY_UP :
            keyAction = KeyAction.UP;
            break;

         case KeyActionValues.KEY_REPEAT :
            keyAction = KeyAction.REPEAT;
            break;

         case KeyActionValues.KEY_RELEASE :
            keyAction = KeyAction.RELEASE;
            break;

         case KeyActionValues.KEY_XSI:
            keyAction = KeyAction.XSI;
      }

      return keyAction;
   }

  
}
