package javax.microedition.lcdui;

/**
 * The common base of the high level screens (Alert, Form, List, TextBox).
 */
public abstract class Screen extends Displayable
{
   Screen()
   {
   }
}
