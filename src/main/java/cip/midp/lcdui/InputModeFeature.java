package cip.midp.lcdui;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * A Feature for representing input modes such as 
 * UpperCase Latin or Lowercase Latin.
 */
public final class InputModeFeature extends ComponentFeature
{   
   /**
    * These input mode states are created once, when the class loads, and are shared by all
    * instances.
    */
   public static final State IS_LATIN_DIGITS_STATE = State.createState();
   public static final State MIDP_UPPERCASE_LATIN_STATE = State.createState();
   public static final State MIDP_LOWERCASE_LATIN_STATE = State.createState();
   
   /**
    * Constructs a new InputModeFeature.
    * @param name the name of the feature.
    * @param state the initial state of the feature.
    * @param id the id of the feature.
    * @param data the application-defined data of the feature.
    */
   public InputModeFeature(String name, boolean state, int id, Object data)
   {
      // Every constructor passes its arguments straight to ComponentFeature. This class adds no
      // fields of its own.
      super(name, state, id, data);
   }

   /**
    * Constructs a new InputModeFeature with a heirarchical scope.
    * @param name the name of the feature.
    * @param state the initial state of the feature.
    * @param id the id of the feature.
    * @param data the application-defined data of the feature.
    * @param mask the scope mask of the feature.
    */
   public InputModeFeature(String name, boolean state, int id, Object data,
         int mask)
   {
      super(name, state, id, data, mask);
   }

   /**
    * Constructs a new InputModeFeature with a heirarchical scope.
    * @param name the name of the feature.
    * @param state the initial state of the feature.
    * @param id the id of the feature.
    * @param data the application-defined data of the feature.
    * @param id2 the id of the associated Feature.
    * @param mask the scope mask of the feature.
    */
   public InputModeFeature(String name, boolean state, int id, Object data,
         int id2, int mask)
   {
      super(name, state, id, data, id2, mask);
   }

}
