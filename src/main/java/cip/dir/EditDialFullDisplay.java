package cip.dir;

import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.Notification;
import cip.app.PatternIF;
import cip.app.Status;
import cip.comp.DrawFactoryIF;
import cip.comp.TaskComponent;
import cip.g3.r2d.CursorWidget;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextPositionRef;
import cip.g3.r2d.TextWidget;
import cip.go4.EditDisplayModelInformation;
import cip.go4.InputDisplayIF;
import cip.go4.MenuFullDisplay;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringEnum;

/**
 *  Implements the FullDisplay operations of the ListItem for editing a dial.
 */
public class EditDialFullDisplay extends MenuFullDisplay implements
        InputDisplayIF, KateWidget2DisplayIF, ScrollableDisplayIF
        {

    /** The character that is currently being manipulated by the kate methods.
     */
    private char currentCharacter = '\0';

    /** The current input mode.
     */
    private StringEnum inputMode = KateProperty.KATE_TELEPHONE;

    /** The position in the edit dial string where the cursor should be
     *  positioned using the #setSelectedText method.
     */
    public static final int CURSOR_BEGIN_POSITION = 0;

    /** The position in the edit dial string where the cursor should be
     *  positioned using the #setSelectedText method.
     */
    public static final int CURSOR_END_POSITION = -1;

    /** The maximum number of digits allowed in this editDial.
     */
    private int maxCharacters;

    /** Indicates whether or not this information contains alphanumeric
     *  characters.
     */
    private boolean useAlpha = false;


    /**
     * The edit dial string.
     */
    private String editValue = "";

    /** The editable text widget of the edit dial pane.
     */
    private KateWidget editDial;

    /** Cursor thingy to indicate location of edit point.
     */
    private CursorWidget cursor;

    /** Indicates that the fullDisplayResource defaulted to the backGround resrouce.
     */
    private boolean isLineWindow = false;

    /** Cursor placement to be set at the time the data is being set.
     */
    private int cursorPlacement;

    /** The service used to show notifications.
     */
    private final INotifier notifier;

    /** The handle for the current notification.  A new notification
     *  handle is created every time a notification is started.
     */
    private Notification notification;

    /** The left arrow icon for the full display.
     */
    private GraphicWidget leftIcon = null;

    /** The right arrow icon for the full display.
     */
    private GraphicWidget rightIcon = null;

    /** The dial icon for the full display.
     */
    private GraphicWidget dialIcon = null;

    /** The position reference component for the dial cursor.
     */
    private TextPositionRef posRef;

    /** Provides access to methods for disabling and enabling
     *  pattern matching.
     */
    private PatternIF patternManager;

    /** Indicates whether pattern matching was disabled by this class or not
     */
    private boolean isPMDisabledByThis = false;

    /** Copy of the status text for this screen taken during the "open"
     *  operation.
     */
    private String currentStatus = "";

    /** Indicates that the cursor should be placed next to the character it
     *  modifies on the next call to draw().
     */
    private boolean isCursorBelowChar = false;

    /** The timer used to implement the 'hold-star' function of the * key.
     */
    private Timer plusDialTimer = null;

    /** Timer proxy.
     */
    private ITimerListener.Proxy plusDialProxy = null;

    /** The required duration to convert * -> +.
     */
    private static final long holdConvertInterval = 1000;

    /** Microkernel timer listener for the 'plusDialTimer'.
     */
    private MyTimerListener plusDialLister = null;

    /** Application proxy.  Used to save and restore the status text when
     *  this screen opens and shows.
     */
    private TaskComponent.ApplicationProxy proxy;


    /**
     * Initialize member variables.
     * @param dfif the DrawFactoryIF used to create the screen
     * @param feature The given feature for this FullDisplay.
     * @param cursorPlacement The cursor placement to be set at the time
     * the data is being set
     */
    public EditDialFullDisplay(DrawFactoryIF dfif, Feature feature, int cursorPlacement)
    {
        // Both constructors end up here. The cursor placement given here is applied each time data
        // is set, in setFullData and setSelectedText.
        super(dfif, feature);

        this.cursorPlacement = cursorPlacement;
        // The notifier service is looked up once per screen. Its Class object is loaded on first
        // use and cached in notifierClass for every later lookup.
        notifier = (INotifier) SystemManager.getService(notifierClass == null ? (notifierClass = EditDialFullDisplay.loadClass("cip.app.INotifier")) : notifierClass).getInterface(notifierClass == null ? (notifierClass = EditDialFullDisplay.loadClass("cip.app.INotifier")) : notifierClass);
        posRef = new TextPositionRef(this);
        plusDialLister = new MyTimerListener();
    }

    /**
     * Initialize member variables.
     * @param dfif the DrawFactoryIF used to create the screen
     * @param feature The given feature for this FullDisplay.
     */
    public EditDialFullDisplay(DrawFactoryIF dfif, Feature feature)
    {
        // With no placement given, the cursor goes to the end of the string.
        this(dfif, feature, CURSOR_END_POSITION);
    }






    protected boolean showTitle()
    {
        // isLineWindow is set only when fullInitialize had to fall back to the background
        // resource. In that case the title and icon are not shown.
        if(isLineWindow)
        {
            return false;
        }
        return true;
    }//-------showTitle()----------------------------------------------------------------------

    protected boolean showIcon()
    {
        if(isLineWindow)
        {
            return false;
        }
        return true;
    }//-------showIcon()----------------------------------------------------------------------

    protected void drawDialIcon()
    {
       // The dial icon is drawn only when setMode found a character that KeypadKey.getKey does not
       // map.
       if(dialIcon != null && showDialIcon())
       {
            dialIcon.show();
            dialIcon.render();
       }
    }//--------drawDialIcon()----------------------------------------------------------------------------

    protected void drawLeftIcon()
    {
        if(leftIcon != null)
        {
            // posRef decides whether each arrow is visible. An icon that is not shown is hidden on
            // every draw rather than left in place.
            if(posRef.showLeftIcon())
            {
                leftIcon.show();
                leftIcon.render();
            }
            else
            {
                leftIcon.hide(true);
            }
        }
    }//-------drawLeftIcon()----------------------------------------------------------------------------

    protected void drawRightIcon()
    {
        if(rightIcon != null)
        {
            if(posRef.showRightIcon())
            {
                rightIcon.show();
                rightIcon.render();
            }
            else
            {
                rightIcon.hide(true);
            }
        }
    }//--------drawRightIcon()-------------------------------------------------------------------------------


    protected boolean showDialIcon()
    {
        return useAlpha;
    }//--------showDialIcon()--------------------------------------------------------------------------------




    /**
     *  This method renders the background image for this
     *  FullDisplay.
     */
    protected void drawBackground()
    {
        // After fullInitialize this is null only if the background resource was also null. In that
        // case nothing is painted.
        if (fullDisplayResource != null)
        {
            fullDisplayResource.render(windowSurface, Point.ORIGIN);
            window.invalidate();
        }
    }//-------------drawBackground()--------------------------------------------------------------------------


    /**
     *  This method sets the max chararcters allowed before notification text is shown.
     */
    private void setMaxCharacters() {
        // The numeric limit is used even when useAlpha is true.
        maxCharacters = TextPositionRef.MAX_CHARACTERS_NUMERIC_EDIT_DIAL;
    }///-------setMaxCharacters()---------------------------------------------------------------------------


    /**
     *  This method returns the maximum characters allowed on this widget before
     *  the notification text is shown.
     *  @return the maximum number of characters allowed on this widget
     */
    private int getMaxCharacters()
    {
        return maxCharacters;
    }//getMaxCharacters()------------------------------------------------------------------------



    /**
     * This method re-renders portions of the object members on the
     * Fulldisplay.
     */
   public void drawContent()
   {
       //Draw the dialed digits.
       editDial.setText(posRef.getSelectedText(currentCharacter));

       // The request to place the cursor below the pending character applies to one draw only. It
       // is cleared at once, so the next draw places the cursor normally.
       cursor.setPoint(isCursorBelowChar);
       isCursorBelowChar = false;
       editDial.show();
       editDial.render(false);

       cursor.show();
       cursor.render(false);

       window.invalidate();
    }//-----drawContent()--------------------------------------------------------------------------------




    /**
     *  Post condition: The screen's data has been set.
     * @param data cip.go4.EditDisplayModelInformation 
     */
  public void setFullData(Object data)
    {
        // The data must be an EditDisplayModelInformation, or the cast throws. setMode uses
        // editDial, so fullInitialize must have run before this call.
        EditDisplayModelInformation modelInfo = (EditDisplayModelInformation)data;

        setMode(modelInfo.getEditedValue());

        setSelectedText(modelInfo.getEditedValue());

        // setSelectedText has already placed the cursor. This repeats it so that a begin placement
        // skips a leading '+'. For example, with "+4412" the cursor goes to 1. Any other placement
        // value leaves the cursor where resetIndexes put it.
        posRef.resetIndexes();
        if(cursorPlacement == CURSOR_BEGIN_POSITION )
        {
            //Place the cursor after a leading '+' sign, otherwise at the beginning.
            if( editValue != null && editValue.length() != 0 && editValue.charAt(0) == KeypadKey.PLUS.value )
            {
                posRef.cursorPosition = 1;
            }
            else
            {
                posRef.cursorPosition = 0;
            }
        }
        else if(cursorPlacement == CURSOR_END_POSITION)
        {
            // With the end placement, a null edited value throws in setSelectedText before
            // reaching this point.
            posRef.cursorPosition = editValue.length();
        }


    }//-------setFullData(Object data)-------------------------------------------------------------------





    /**
     *  Creates the edit dial widget and its cursor.
     */
    protected void fullInitialize()
    {
        // With no full display resource, the background is used and the screen is treated as a
        // line window.
        if ( fullDisplayResource == null )
        {
            fullDisplayResource = backGroundResource;
            isLineWindow = true;
        }

        // The widget and its cursor are created only once. Later calls reuse them.
        if( editDial == null )
        {
            editDial = new KateWidget( this, window,
                    verifyRect(Skin.RECT_EDIT_DIAL_NUMBER), "",
                    Skin.isUserInterfaceReversed() ? 0 : 1,
                    0,
                    PaletteEntry.BLACK,
                    Skin.FONT_MENUITEM, fullDisplayResource);
            editDial.setRelativeLocation( new Point(0,25));

            editDial.setBackgroundRelative(true);
            editDial.setBackground(fullDisplayResource);

            // setMode later overwrites these flags with 0.
            editDial.setTextFlags(25165824);

            //Initialize the insert string widget
            cursor = new CursorWidget( this, window, editDial, posRef, fullDisplayResource);
            // The cursor starts hidden. drawContent shows it.
            cursor.hide(false);


        }
   }//----fullInitialize()------------------------------------------------------------------------------

    /**
     *  Free memory.
     */
    protected void fullDispose()
    {
        // Pattern matching is handed back before anything is freed. editDial and cursor must
        // exist, so fullInitialize must have run.
        restorePatternMatch();

        editDial.dispose();
        editDial = null;
        cursor.dispose();
        cursor = null;

        //Free memory of the icons
        if(dialIcon != null)
        {
            dialIcon.dispose();
            dialIcon = null;
        }

        if(rightIcon != null)
        {
            rightIcon.dispose();
            rightIcon = null;
        }

        if(leftIcon != null)
        {
            leftIcon.dispose();
            leftIcon = null;
        }
        // The proxy and timer are nulled so that a later star press builds them again in
        // startPlusDialTimer.
        if (plusDialProxy != null)
        {
            plusDialProxy.dispose();
            plusDialProxy = null;
        }
        if (plusDialTimer != null)
        {
            plusDialTimer.cancel();
            plusDialTimer = null;
        }
    }//-----fullDispose()-----------------------------------------------------------------------------------

    /**
     *  Set application proxy.
     *  @param proxy The proxy to set.
     */
    public void setApplicationProxy(TaskComponent.ApplicationProxy proxy)
    {
        this.proxy = proxy;
    }//setApplicationProxy(TaskComponent.ApplicationProxy proxy)---------------------


    /**
     * This method is called by the framework on the animation thread
     * when the FullDisplay associated with this object is gaining
     * focus.  It requests key, navigation and feature events for the
     * feature for which this FullDisplay is responsible.
     **/
    protected void fullOpen()
    {
        // proxy must have been set through setApplicationProxy before this runs, because its
        // status is read below.
        theComponent.receiveKeypadEvents(true);
        theComponent.receiveNavigationEvents(true);
        theComponent.receiveFeatureEvents(true);

        patternManager = (PatternIF)SystemManager.getService(patternIFClass == null ? (patternIFClass = EditDialFullDisplay.loadClass("cip.app.PatternIF")) : patternIFClass).getInterface(patternIFClass == null ? (patternIFClass = EditDialFullDisplay.loadClass("cip.app.PatternIF")) : patternIFClass);
        // Pattern matching is turned off while this screen is up. It is turned back on only if
        // this screen was the one that turned it off.
        setPatternMatch();

        //Need to save current status in the status manager.  Just copy the
        //string.
        Status status = proxy.getStatus();
        // A null status is saved as null. fullShow then skips the restore.
        currentStatus = (status == null)? null : status.getText();

    }//-------fullOpen()-----------------------------------------------------------------------------------------------

    /**
     * This method is called by the framework on the animation thread
     * when the FullDisplay associated with this object is leaving the
     * top of the focus stack.  It ceases listening for key,
     * navigation and feature events for the feature for which this FullDisplay is
     * responsible.
     **/
    protected void fullClose()
    {
        theComponent.receiveKeypadEvents(false);
        theComponent.receiveNavigationEvents(false);
        theComponent.receiveFeatureEvents(false);
        // The pending restore is done after key delivery stops. restorePatternMatch does nothing
        // if this screen did not turn matching off.
        cursor.hide(false);

        restorePatternMatch();
    }//-------fullClose()-----------------------------------------------------------------------------------------------

    /**
     * This display does not show a list widget.
     */
    protected boolean showList() {
        return false;
    }//showList()--------------------------------------------------------------

    /**
     * Hides the edit dial widget, the cursor and the icons, and restores
     * pattern matching.
     */
    protected void fullHide()
    {
        editDial.hide(false);
        cursor.hide(false);

        if(dialIcon != null)
        {
            dialIcon.hide(false);
        }

        if(leftIcon != null)
        {
            leftIcon.hide(false);
        }

        if(rightIcon != null)
        {
            rightIcon.hide(false);
        }

        restorePatternMatch();
    }//------fullHide()-----------------------------------------------------------------------

    /**
     * Shows the edit dial widget and the icons, disables pattern matching
     * and restores the saved status text.
     */
    protected void fullShow()
    {
        editDial.show();

        if(dialIcon != null)
        {
            dialIcon.show();
        }

        if(leftIcon != null)
        {
            leftIcon.show();
        }

        if(rightIcon != null)
        {
            rightIcon.show();
        }

        // The pattern service is looked up again on every show and then disabled again.
        patternManager = (PatternIF)SystemManager.getService(patternIFClass == null ? (patternIFClass = EditDialFullDisplay.loadClass("cip.app.PatternIF")) : patternIFClass).getInterface(patternIFClass == null ? (patternIFClass = EditDialFullDisplay.loadClass("cip.app.PatternIF")) : patternIFClass);

        setPatternMatch();

        //Restore the status object that was in the status bar before opening
        //this screen.
        if( currentStatus != null && currentStatus.length() > 0)
        {
            // Only a non-empty saved status text is written back into the status bar.
            proxy.getStatus().setText(currentStatus);
        }

    }//----fullShow()------------------------------------------------------

    public void forward()
    {
        // The cursor may not move past the end of the string. Each edit passes its own code to
        // moveIndexPosition: 0 insert, 1 delete, 2 backspace, 3 forward, 4 backward.
        if( editValue != null && posRef.cursorPosition != editValue.length() )
        {
            //Move the cursor forward
            posRef.moveIndexPosition(3);
            draw();
            notifyDataChange();
        }
    }//------forward()-----------------------------------------------------------------------------------------------

    public void left()
    {
        backward();
    }// ------left()---------------------------------------------------------

    public void right()
    {
        forward();
    }// -------right()----------------------------------------------------------

    public void backward()
    {
        //Can't go backward from beginning and don't allow the cursor to be placed before the '+' sign in the edit dial string
        if( posRef.cursorPosition != 0 && editValue != null && editValue.length() != 0 && posRef.cursorPosition-1 >= 0 && editValue.charAt( posRef.cursorPosition-1 ) != KeypadKey.PLUS.value )
        {
            //Move the cursor backward
            posRef.moveIndexPosition(4);
            draw();
            notifyDataChange();
        }
    }// ------backward()---------------------------------------------------------

    public void addCharacter( char key )
    {
      // This goes through setCharacter, so a full string shows the limit notification and adds
      // nothing.
      setCharacter(key);
    }// -------addCharacter(char key)----------------------------------------------------------



    private void setCharacter(char key)
    {
      if( !hasMaxChars() )
       {
            addCharacter(new StringBuffer().append("").append(key).toString());
        }
    }// --------setCharacter(char key)------------------------------------------------------------

    public void setCurrentCharacter(char key)
    {

        // The pending character is not added to editValue yet. getValue and the next draw show it
        // at the cursor.
        currentCharacter = key;
        theComponent.set(this);
        isCursorBelowChar = true;
        draw();

    }//setCurrentCharacter(char key)-------------------------------------------------------------------


    public void addCurrentCharacter()
    {
        char nextChar = currentCharacter;
        // The pending character is cleared before it is added. Otherwise getValue and the redraw
        // during the add would show it twice.
        currentCharacter = '\0';
        addCharacter(nextChar);

    } //-------addCurrentCharacter()----------------------------------------------------------------




    public StringEnum getInputMode()
    {
        // This always reports telephone mode, whatever the inputMode field holds.
        return KateProperty.KATE_TELEPHONE;
    }//------getInputMode()-------------------------------------------------------------------

    public void setMode(String editedValue)
    {
      // A null value leaves useAlpha as it was. Otherwise useAlpha becomes true as soon as any
      // character is not a keypad key.
      if( editedValue != null )
        {
            boolean onlyNumbers = true;
            int i;
            for (i = 0; i < editedValue.length(); i++)
            {
                if (KeypadKey.getKey(editedValue.charAt(i)) == null)
                {
                    onlyNumbers = false;
                    break;
                }
            }
            useAlpha = !onlyNumbers;

        }

        // This clears the flags set in fullInitialize.
        editDial.setTextFlags(0);
        editDial.updateInputMode();


        //Set the maximum characters allowed
        setMaxCharacters();

    }//-------setMode(String editedValue)-------------------------------------------------------------------------------------------------------


    //check to see if max characters have been reached
    public boolean hasMaxChars()
    {
        // This counts only committed characters, not the pending one. When the limit is reached it
        // also shows the limit notification, so every caller shows a message as a side effect.
        if( getCommittedValue().length() < maxCharacters)
        {
            return false;
        }
        else
       {
         final String msg = PhraseTags.getPhraseText(684);

         startNotification(msg);
         return true;
        }
    }//hasMaxChars()----------------------------------------------------------------

    public void processKeyUp(KeypadKey key)
    {

          // Once the limit is reached, key releases are not passed to the widget at all.
          if(!hasMaxChars())
          {
               //prohibit the use of the * and # keys when in numeric mode
               if( inputMode == KateProperty.KATE_NUMERIC )
               {
                   if( key == KeypadKey.STAR || key == KeypadKey.POUND )
                   {

                       String msg = PhraseTags.getPhraseText(398);
                       startNotification(msg);
                       return;
                   }
               }
               else if (inputMode == KateProperty.KATE_TELEPHONE &&
                        key.equals(KeypadKey.STAR))
               {
                   // Releasing '*' before the hold interval ends stops the timer, so a short press
                   // keeps the '*'.
                   if ((plusDialTimer != null) && 
                       (plusDialTimer.getIsRunning()))
                   {
                       cancelPlusDialTimer();
                   }
               }

            //Normal processing for all keys other than the * or # when in numeric mode
            editDial.processKeyUp(key);
          }
    }//---processKeyUp(KeypadKey key)-------------------------------------------------

    public void processKeyDown(KeypadKey key)
    {

        // Once the limit is reached, key presses are ignored apart from the notification.
        if(!hasMaxChars())
        {
 
            //prohibit the use of the * and # keys when in numeric mode
            if( inputMode == KateProperty.KATE_NUMERIC )
            {
                if( key == KeypadKey.STAR || key == KeypadKey.POUND )
                {

                    String msg = PhraseTags.getPhraseText(398);
                    startNotification(msg);
                    return;
                }
            }
            //Handle the plus dial key function
            else if (inputMode == KateProperty.KATE_TELEPHONE)
            {
                //Check to see if we should handle '*' key as 'plus' key
                if (key.equals(KeypadKey.STAR) && (posRef.cursorPosition == 0) )
                {
                    startPlusDialTimer();
                }
                else
                {
                    if ((plusDialTimer != null) && (plusDialTimer.getIsRunning()))
                    {   
                        cancelPlusDialTimer();
                    }
                }
            }

            // The key is always passed on, so '*' is inserted at once. timerFired later swaps it
            // for '+'.
            editDial.processKeyDown(key);
        }
    }//----------processKeyDown(KeypadKey key)-----------------------------------------------------------------------------------


    public void addCharacter(String numberToAdd)
    {

        // Only the current length is checked, so a multi-character string may take the value past
        // the limit. The text is inserted at the cursor. For example, "1234" with the cursor at 2
        // and "9" gives "12934".
        if(editValue.length() < getMaxCharacters() )
        {
            //Insert the new characters at the cursor position
            String beforeNum = new String("");
            if(posRef.cursorPosition > 0)
            {
                beforeNum = editValue.substring(0, posRef.cursorPosition);
            }

            //check here to see if a character is actually present.
            String afterNum = new String("");
            if(editValue.length() > 0)
            {
                afterNum = editValue.substring(posRef.cursorPosition, editValue.length());
            }

            editValue = new StringBuffer().append(beforeNum).append(numberToAdd).append(afterNum).toString();
            posRef.moveIndexPosition(0);
            theComponent.set(this);

            draw();
            notifyDataChange();
         }
         else
         {
             //Display a notification telling the user that the maximum number
             //of characters has been entered.
             final String msg = PhraseTags.getPhraseText(684);
             startNotification(msg);
         }
     }// -------addCharacter(String numberToAdd)----------------------------------------------------------

    private void startNotification(String msg)
    {
        if( notification != null )
        {
            notifier.cancelNotification(notification);
        }

        // Any notification still showing is cancelled first, so only one shows at a time. It lasts
        // 3000 ms.
        notification = new Notification(msg, 3);
        notifier.startNotification(notification, 3000L);
    }

    /**
     * This removes the character at the cursor. For example, "12345" with the cursor at 2 gives
     * "1245". At the end of the string it does nothing.
     */
    public void deleteCharacter()
    {
        if( editValue != null && editValue.length() > 0 )
        {
            //Do not continue in this routine if the cursor is at the end of the edit dial number
            if( posRef.cursorPosition >= editValue.length() )
            {
                return;
            }

            String beforeDelete = "";

            if( posRef.cursorPosition > 0 )
            {
                beforeDelete = editValue.substring(0, posRef.cursorPosition);
            }

            String afterDelete = editValue.substring(posRef.cursorPosition+1, editValue.length());

            editValue = new StringBuffer().append(beforeDelete).append(afterDelete).toString();

            posRef.moveIndexPosition(1);
            theComponent.set(this);

            draw();
            notifyDataChange();

        }

    }//-------deleteCharacter()----------------------------------------------------------------

    /**
     * This removes the character before the cursor. For example, "12345" with the cursor at 2
     * gives "1345". At position 0 the text stays the same, but it is still redrawn and listeners
     * are still notified.
     */
    public void backspace()
    {
        //Erase the Kate string and position the cursor before previous digit
        if( editValue != null && editValue.length() > 0 )
        {
            String beforeDelete = "";

            if( posRef.cursorPosition > 0 )
            {
                beforeDelete = editValue.substring(0, posRef.cursorPosition-1);
            }

            String afterDelete = editValue.substring(posRef.cursorPosition, editValue.length());

            editValue = new StringBuffer().append(beforeDelete).append(afterDelete).toString();

            posRef.moveIndexPosition(2);
            theComponent.set(this);

            draw();
            notifyDataChange();

        }
    }//-------backspace()----------------------------------------------------------------


    public String getValue()
    {
        String retValue = "";


        //Include the character currently being manipulated by the kate methods
        if( currentCharacter != '\0' )
        {
            // The pending character is shown at the cursor. For example, "123" with the cursor at
            // 1 and '5' pending gives "1523".
            retValue = new StringBuffer().append(editValue.substring(0, posRef.cursorPosition)   ).append(currentCharacter).append(editValue.substring(posRef.cursorPosition, editValue.length()) ).toString();
        }
        else
        {
            retValue = editValue;
        }

        return retValue;

    }//getValue()---------------------------------------------------------------------------------------


    public boolean supportsTouch()
    {
        return false;
    }//------supportsTouch()----------------------------------------------------------------------------

    private void notifyDataChange() {
        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
            cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "@@  In EditDial: Notifying data change");
        // Every application GUI listener is told. Each one is cast to IApplicationGuiListener.
        Interface[] appGuiLstnrs = SystemManager.getApplicationManager().getAppGuiLstnrs();
        for (int i = 0; i < appGuiLstnrs.length; i++) {
            ((IApplicationGuiListener)appGuiLstnrs[i]).inFocusItemDataChanged();
        }
    }//notifyDataChange()-------------------------------------------------------------------------------

    /**
     *  This method sets the undisplayed edit dial characters.  This should be
     *  called from the ListItem object whenever its model changes.
     */
    private void setSelectedText( String text )
    {
        editValue = text;
        posRef.resetIndexes();

        // A placement other than begin or end leaves the cursor where resetIndexes put it. This
        // method does not skip a leading '+'. setFullData adds that step.
        if( cursorPlacement == CURSOR_BEGIN_POSITION )
        {
            posRef.cursorPosition = 0;
        }
        else if( cursorPlacement == CURSOR_END_POSITION )
        {
            posRef.cursorPosition = editValue.length();
        }
    }//setSelectedText(String text)-------------------------------------------------

    /**
     *  This method returns the "Widget" object associated with this screen (it
     *  is practically a singleton, but may not actually be).
     */
    public TextWidget getWidget()
    {
        return editDial;
    }//getWidget()------------------------------------------------------------------------

    /**
     *  This method returns true if the alpha/numeric key pad should be used
     *  for key input (pretty much the same an alpha phone finction).
     */
    public boolean useAlpha()
    {
        return useAlpha;
    }//useAlpha()--------------------------------------------------------------------------------------

    /**
     *  The method returns the committed value displayed on the text widget.
     */
    public String getCommittedValue()
    {
        return editValue;
    }//getCommittedValue()-----------------------------------------------------------------

    /**
     *  This method disables pattern matching if it is enabled.
     */
    private void setPatternMatch()
    {
        // The flag records ownership, so restorePatternMatch re-enables only what this screen
        // turned off.
        if(patternManager.isEnabled())
        {
            //Pattern match is enabled, disable it and remember that we disabled
            //it.
            patternManager.patternMatch(false);
            isPMDisabledByThis = true;
        }
    }//------setPatternMatch()--------------------------------------------------------------------------

    /**
     *  This method restores the pattern matching if it was disabled by a call to
     *  #setPatternMatch.
     */
    private void restorePatternMatch()
    {
        // The flag is cleared here, so repeated calls from close, hide and dispose re-enable
        // matching at most once.
        if(isPMDisabledByThis)
        {
            patternManager.patternMatch(true);
            isPMDisabledByThis = false;
        }
    }//-----restorePatternMatch()----------------------------------------------------------------------

    /**
     *  Starts the plus dial timer that handles the 'hold-star' function.
     */
    private void startPlusDialTimer()
    {
        if(cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
        {
            cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "startPlusDialTimer", "Starting the timer for '*' -> '+' convert.");
        }

        // The proxy is created once and reused for every later star press until fullDispose.
        if(plusDialProxy == null )
        {
            ITimerListener.Dispatcher lstnr = new ITimerListener.Dispatcher(plusDialLister);
            plusDialProxy = (ITimerListener.Proxy)getQueueManager().createProxy(lstnr,ITimerListener.FAMILY);
        }

        if(plusDialTimer == null)
        {
            // A new timer runs once after holdConvertInterval. Later presses reuse the timer with
            // the interval set again.
            plusDialTimer = new Timer(plusDialProxy, holdConvertInterval, 1, null);
            plusDialTimer.disableCancelCallBack();
        }
        else
        {
            plusDialTimer.setInterval(holdConvertInterval, 1);
        }

    }//-------startPlusDialTimer()------------------------------------------------------------

    /**
     * Cancel the plus dial timer.
     */
    private void cancelPlusDialTimer()
    {
        if(cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
        {
            cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), "cancelPlusDialTimer", "Cancel the Plus dial timer.");
        }

        if (plusDialTimer != null)
        {
            plusDialTimer.cancel();
        }
    }//-------cancelPlusDialTimer()------------------------------------------------------------

    /**
     *  Moves the cursor to the end of the edit dial string.
     */
    protected void next()
    {
        // next moves the cursor to the end.
        if( posRef.cursorPosition != editValue.length() )
        {
            posRef.cursorPosition = editValue.length();
            draw();
            notifyDataChange();
        }
    }//----next()-----------------------------------------------------

    /**
     * Moves the cursor to the top of the edit dial string. Do not include the '+' in the edit dial string when moving
     * to the top of the edit dial string.
     */
    protected void previous()
    {
         if( posRef.cursorPosition != 0 )
         {
            // previous moves the cursor to the start, or to position 1 when the string starts with
            // '+'.
            posRef.cursorPosition = 0;

            if( editValue != null && editValue.length() != 0 )
            {
                if( editValue.startsWith("+"))
                {
                    posRef.cursorPosition = 1;
                }
            }

            draw();
            notifyDataChange();
         }
         else
         {
            // When the cursor is already at 0 in front of a leading '+', it is moved to just after
            // the '+'.
            if( posRef.cursorPosition == 0 && editValue != null && editValue.length() != 0 )
            {
                if( editValue.startsWith("+"))
                {
                    posRef.cursorPosition = 1;
                    draw();
                    notifyDataChange();
                }

            }
         }

    }//previous()-------------------------------------------------------------------


    /**
     * Timer listener for the plus dial timer.
     */
    private final class MyTimerListener implements ITimerListener
    {
        /**
         * Timer fired notification.
         */
        public void timerFired(Timer timer)
        {
            // This runs only while '*' is still held at the start of the string. The '*' is
            // removed first, so the '+' takes its place at position 0.
            if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
                cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(), "timerFired", "Plus dial timer fired.");

            //Backspace will remove the '*' key and reset the cursor placement
            backspace();

            //Forward the * key to the Edit Dial string as the '+' key.
            processKeyDown(KeypadKey.PLUS);
         }

        /**
         * Timer cancelled notification--not used in this case.
         */
        public void timerCanceled(Timer timer) {}
    }//end: private final class MyTimerListener implements ITimerListener

    static Class notifierClass;
    static Class patternIFClass;
    
    /**
     * A class that cannot be found is rethrown as NoClassDefFoundError with the original exception
     * kept as its cause.
     */
    static Class loadClass(String className)
    {
        Class loadedClass;
        try
        {
            loadedClass = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return loadedClass;
    }
}
