package javax.microedition.lcdui;

/**
 * A line of text that runs across the screen of the Displayables that show it. The Displayable
 * that is current tells the ticker so (setCurrentDisplayable), and a new string goes to that
 * Displayable at once.
 */
public class Ticker
{
   private String text;
   private Displayable currentDisplayable;

   /**
    * @param str the ticker text
    * @throws NullPointerException if <code>str</code> is <code>null</code>
    */
   public Ticker(String str)
   {
      if (str == null)
      {
         throw new NullPointerException("Ticker string cannot be null");
      }
      text = str;
   }

   /**
    * @throws NullPointerException if <code>str</code> is <code>null</code>
    */
   public void setString(String str)
   {
      if (str == null)
      {
         throw new NullPointerException("Ticker string cannot be null");
      }
      Displayable shownOn;
      synchronized (this)
      {
         text = str;
         shownOn = currentDisplayable;
      }
      if (shownOn != null)
      {
         shownOn.updateTicker();
      }
   }

   public String getString()
   {
      return text;
   }

   /**
    * The text to show in the ticker area.
    */
   String getTickerText()
   {
      return text;
   }

   /**
    * Set the current Displayable that shows this ticker, or null when none does.
    */
   synchronized void setCurrentDisplayable(Displayable d)
   {
      currentDisplayable = d;
   }
}
