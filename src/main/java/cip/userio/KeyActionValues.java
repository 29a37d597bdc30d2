/*
 * Native integer codes for key actions, read by KeyActionFactory.
 */
package cip.userio;

final class KeyActionValues  {

   static final int KEY_UP      = 1;
   static final int KEY_DOWN    = 2;
   static final int KEY_REPEAT  = 3;
   static final int KEY_RELEASE = 4;
   static final int KEY_XSI		= 5;
  
   private KeyActionValues() {}
}
