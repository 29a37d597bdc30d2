package cip.callui;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallId;
import cip.callagent.CallPrecedence;
import cip.callui.market.LineModel;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.KateWidget;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextPositionRef;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.WidgetWindow;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.SystemManager;

public final class CallItemDisplay
   extends ListItemDisplay implements KateWidget2DisplayIF, ScrollableDisplayIF
{
   private KateWidget itemWidget;
   /**
    * Static, so all instances place their icons in one shared window.
    */
   private static WidgetWindow lineWindow;

   private BackgroundIF            currentUnSelectedBubble;

   private CallPrecedence         currentPrecedence     = CallPrecedence.ROUTINE;

   private CallComponentFeature   currentData;
   private CallComponentFeature   savedData;
   private boolean                initialized;

   private DrawDisplayItemIF      currentDisplayItem;

   private boolean                isCallSerialization = false;

   private AnimatedGraphic        stateIcon;

   private BackgroundIF           currentBubble;
   private boolean                locationDirty = false;
   private String                 showMutlCalllabel = "";
   private String                 labelSetInLineItem = "";
   private BackgroundIF           precedenceGraphic;
   /**
    * Starts equal to currentPrecedence so that getPrecLevel reacts only to a real change.
    */
   CallPrecedence                 oldPrecedence = currentPrecedence;
   private GraphicWidget          leftIcon      = null;
   private GraphicWidget          rightIcon     = null;
   private GraphicWidget          dialIcon      = null;

   private boolean                useAlpha      = true;
   private TextPositionRef        posRef;

   private boolean                isThresholdExceeded     = false;
   private int                    callReferenceForAuto    = 0;
   private LineModel              lineModel;
   private int                    lineInstance;
   private boolean                isPrecedence            = false;

   /**
    * Resolved once at class initialization, so these texts do not follow later phrase changes.
    * Matching uses indexOf and startsWith against them.
    */
   private static final String    COACHING       = PhraseTags.getPhraseText( 70);
   private static final String    MONITORING     = PhraseTags.getPhraseText( 39);
   private static final String    PARKED         = PhraseTags.getPhraseText( 153);
   private static final String    CONFERENCE     = PhraseTags.getPhraseText( 152);

   private int                    lineType;

   private int                    maxCharacters;
   /**
    * Each empty bubble takes its width from currentBubble, so currentBubble must be set before one
    * is built. Only the height differs: 25, 48 or 94.
    */
   private class CollectDigitsEmptyBubble
      extends EmptyBubble
   {
      CollectDigitsEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 25  );
      }
   }
   private class SelectedEmptyBubble
      extends EmptyBubble
   {
      SelectedEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 25 );
      }
   }
   private class ForwardEmptyBubble
      extends EmptyBubble
   {
      ForwardEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 94  );
      }
   }
   private class NoTimerEmptyBubble
      extends EmptyBubble
   {
      NoTimerEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 48  );
      }
   }
   private class NormalEmptyBubble
      extends EmptyBubble
   {
      NormalEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 94  );
      }
   }
   private class MiniEmptyBubble
      extends EmptyBubble
   {
      MiniEmptyBubble()
      {
         super();
         mySize = new Size( currentBubble.getSize().getX(), 25 );
      }
   }

   private interface DrawDisplayItemIF
   {
      void       focusChanged();
      void       callRefrenceChanged();
      void       stateChanged();
      void       dialedDigitsChanged();
      void       callerNameChanged();
      void       callerNumberChanged();
      void       callerSecureChanged();
      void       redirectedNumberChanged();
      void       dialedNumberChanged();
      void       precedenceChanged();
      void       stateLabelChanged();
      void       callInfoChanged();
      void       locationChanged();
      void       timerChanged(long time);
      void       labelChanged();
      void       render();
      void       dispose();
      void       setRect();
      void       hide();
      void       show();
      void       batchBegin();
      void       batchComplete();
      Size       getSize();
      String     getLabel();
   }

   /**
    * Replaces the current display item with one chosen by type (1 to 8), using the empty variant
    * when focused. The old item is always disposed, so currentDisplayItem must be non-null on
    * entry. It is hidden first only if loaded.
    */
   private void swapDrawDisplayItem(int type, boolean focused)
   {
      // Text position indexes belong to the outgoing item's layout, so they are cleared before the
      // swap.
      posRef.resetIndexes();
      if (isLoaded())
      {
         currentDisplayItem.hide();
      }
      currentDisplayItem.dispose();

      switch (type)
      {
         case 1:
            if (!focused)
            {
               currentDisplayItem = new CollectDigitsBubble();
            }
            else
            {
               currentDisplayItem = new CollectDigitsEmptyBubble();
            }
            break;
         case 2:
            if (!focused)
            {
               currentDisplayItem = new NormalBubble();
            }
            else
            {
               currentDisplayItem = new NormalEmptyBubble();
            }
            break;
         case 3:
            if (!focused)
            {
               currentDisplayItem = new MiniBubble();
            }
            else
            {
               currentDisplayItem = new MiniEmptyBubble();
            }
            break;
         case 4:
            if (!focused)
            {
               currentDisplayItem = new SelectedBubble();
            }
            else
            {
               currentDisplayItem = new SelectedEmptyBubble();
            }
            break;
         case 5:
            if (!focused)
            {
               currentDisplayItem = new NoTimerBubble();
            }
            else
            {
               currentDisplayItem = new NoTimerEmptyBubble();
            }
            break;
         case 6:
            if (!focused)
            {
               currentDisplayItem = new ForwardBubble();
            }
            else
            {
               currentDisplayItem = new ForwardEmptyBubble();
            }
            break;
         case 7:
            // Type 7 builds the same bubble whether or not the item is focused.
            if (!focused)
            {
               currentDisplayItem = new DynamicCallStatusBubble();
            }
            else
            {
               currentDisplayItem = new DynamicCallStatusBubble();
            }
            break;
         case 8:
            // Type 8 ignores focus. Any unlisted type falls to a plain EmptyBubble.
            currentDisplayItem = new CollectPinCodeBubble();
            break;
         default:
            currentDisplayItem = new  EmptyBubble();
            break;
      }
   }

   private CallControlState getCurrentState()
   {
      // Assumes currentData is set and holds a CallFeature. Otherwise this throws.
      return CallControlState.getState(((CallFeature)currentData.getData()).getState());
   }

   private void drawBubble( Size bubbleSize,boolean focused)
   {
         clearBackground();

         currentBubble = currentUnSelectedBubble;
   }

   /**
    * Refreshes the precedence graphic and isPrecedence from the call feature. The flag is cleared
    * when there is no feature or the item is not initialized. Returns early without a feature.
    */
   private void getPrecLevel()
   {
       CallFeature feature = (CallFeature) currentData.getData();
       if (feature == null || !initialized)
       {
           isPrecedence = false;
       }
       if (feature == null)
       {
           return;
       }

       currentPrecedence = feature.getCallPrecedence();

       // Work and the precedenceChanged callback happen only on a change. Because oldPrecedence
       // starts at ROUTINE, a first ROUTINE call never sets precedenceGraphic.
       if (currentPrecedence.equals(oldPrecedence) == false)
       {
           if (currentPrecedence == CallPrecedence.EXEC_OVERRIDE)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_EXECUTIVE_HIGHEST;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.FLASH_OVERRIDE)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_HIGHEST;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.FLASH)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_HIGH;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.OVERRIDE)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_MEDIUM;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.PRIORITY)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_LOW;
               isPrecedence = true;
           }
           else if (currentPrecedence == CallPrecedence.ROUTINE)
           {
               precedenceGraphic = Skin.RESOURCE_MLPP_NORMAL_WHITE;
               isPrecedence = false;
           }
           else
           {
               // An unlisted precedence clears the flag but keeps the previous graphic.
               isPrecedence = false;
           }
           // Recorded before the callback, so a nested call inside precedenceChanged sees no
           // change.
           oldPrecedence = currentPrecedence;
           currentDisplayItem.precedenceChanged();
       }
   }

   protected void drawDialIcon()
   {
      if (dialIcon != null)
      {
         if (showDialIcon())
         {
            dialIcon.show();
            dialIcon.render();
         }
         else
         {
            dialIcon.hide();
         }
      }
   }

   protected void drawLeftIcon()
   {
      if (leftIcon != null)
      {
         if (posRef.showLeftIcon())
         {
            leftIcon.show();
            leftIcon.render();
         }
         else
         {
            leftIcon.hide();
         }
      }
   }

   protected void drawRightIcon()
   {
      if (rightIcon != null)
      {
         if (posRef.showRightIcon())
         {
            rightIcon.show();
            rightIcon.render();
         }
         else
         {
            rightIcon.hide();
         }
      }
   }

   protected boolean showDialIcon()
   {
		return useAlpha;
   }

   public TextWidget getWidget()
   {
      return itemWidget;
   }

   private void setMaxCharacters()
   {
     if (useAlpha())
     {
          maxCharacters = TextPositionRef.MAX_CHARACTERS_URL;
     }
     else
     {
           maxCharacters = TextPositionRef.MAX_CHARACTERS_NUMERIC;
     }
   }

   protected int getMaxCharacters()
   {
     return maxCharacters;
   }

   private void initUrlIcons()
   {
      // Each icon is created once and reused. All three start hidden, sit on currentBubble and
      // share one batch value.
      if (leftIcon == null)
      {
         leftIcon = new GraphicWidget(this, lineWindow, Skin.RECT_CB_CALL_LEFT_ARROW, null, Skin.RESOURCE_ICON_LEFT_ARROW, Point.ORIGIN);
         leftIcon.hide(false);
         leftIcon.setBackground(currentBubble);
         leftIcon.setBatch(536870912);
      }

      if (rightIcon == null)
      {
         rightIcon = new GraphicWidget(this, lineWindow, Skin.RECT_CB_CALL_RIGHT_ARROW, null, Skin.RESOURCE_ICON_RIGHT_ARROW, Point.ORIGIN);
         rightIcon.hide(false);
         rightIcon.setBackground(currentBubble);
         rightIcon.setBatch(536870912);
      }

      if (dialIcon == null)
      {
         dialIcon = new GraphicWidget(this, lineWindow, Skin.RECT_CB_CALL_ICON_AT, null, Skin.RESOURCE_ICON_AT, Point.ORIGIN);
         dialIcon.hide(false);
         dialIcon.setBackground(currentBubble);
         dialIcon.setBatch(536870912);
      }
   }

   /**
    * receiveNavigationEvents gets useAlpha before setMode re-reads the property, so it sees the
    * mode in force before this call.
    */
   public void setInputMode()
   {
      theComponent.receiveNavigationEvents(useAlpha);
      setMode();
      // Marks the location dirty so the following draw lays out again for the new mode.
      locationDirty = true;
      draw();
   }

   public void setMode()
   {
      // Alpha mode is anything not reported numeric. The property is read even when no widget
      // exists yet.
      useAlpha = !( (InputModeProperty) SystemManager.getPropertyManager().getProperty(
         "device.system.modules.callui.dialinputmode")).isNumeric();

      // Without a widget, only the flag is updated. The rect, text flags and maxCharacters keep
      // their old values.
      if (itemWidget == null)
      {
         return;
      }
      if (useAlpha())
      {
         // URL icons are created only in alpha mode. The draw*Icon methods therefore check for
         // null.
         initUrlIcons();
         itemWidget.setRect(new Rect(verifyRect(Skin.RECT_CB_CALL_NO_WRAP)));
         itemWidget.setTextFlags(25165824);
      }
      else
      {
         itemWidget.setRect(new Rect(verifyRect(Skin.RECT_CB_CALL_DIAL)));
         itemWidget.setTextFlags(0);
      }
      itemWidget.updateInputMode();
      // Runs last so the limit matches the mode just chosen.
      setMaxCharacters();
   }

   public boolean useAlpha()
   {
      return useAlpha;
   }
   public String getCommittedValue()
   {
      if (currentData != null)
         return currentData.getDialBuffer();
      else
         return "";
   }

   /**
    * Gets the call reference number.
    **************************************************************************/
    public final int getCallReferenceNumber() {
       int callReferenceNumber = CallId.UNSPECIFIED_CALL_ID.getId();
       if(savedData!=null)
       {
          final CallFeature feature = (CallFeature) savedData.getData();

          if (feature != null && initialized)
          {
              final CallId callId = feature.getCallId();
              if (callId != null)
              {
                  callReferenceNumber = callId.getId();
                  return callReferenceNumber;
              }
          }
       }

       if (TraceDefaults.checkLevel(Level.NOTICE))
       {
           TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
               "****CallItemDisplay::getCallReferenceNumber::(RETURNING INAVLID CALLID)\n");
       }

       return callReferenceNumber;
    }

   /**
    * Sets whether the thresholds are exceeded.
    **************************************************************************/
   public final void setThresholdExceeded(boolean thresholdExceeded)
   {
     isThresholdExceeded = thresholdExceeded;
   }
     /**
    * Thresholds are exceeded from two calls on.
    **************************************************************************/
   public final void setNumberOfCalls(int currNumberOfCalls)
   {
      isThresholdExceeded = currNumberOfCalls >= 2;
   }

   public void setLineType(int lineType)
   {
      this.lineType = lineType;
   }

   public void stopIconAnimationRender()
   {
      ;
   }

   public void startIconAnimationRender()
   {
      ;
   }

   public int getCallReferenceForAuto()
   {
      return callReferenceForAuto;
   }

   public void setCallReferenceForAuto( int callReferenceForAuto )
   {
      this.callReferenceForAuto = callReferenceForAuto;
   }

   public CallComponentFeature getCallComponentFeature()
   {
      return currentData;
   }

   public DrawDisplayItemIF getCurrentDisplayItem()
   {
      return currentDisplayItem;
   }

   /**
    * Needs lineModel to be set. When no multi-call data exists, only the label is cleared and
    * stateIcon keeps its last value.
    */
   private LineModel.MutlCallDisplayData setMutlCallDisplayData()
   {
      LineModel.MutlCallDisplayData multData = lineModel.getMutlCallDisplayData();
      if (multData != null )
      {
         setStateIcon( multData.iconType );
         showMutlCalllabel = multData.label;
      }
      else
      {
         showMutlCalllabel="";
      }
      return multData;

   }

   private void setStateIcon( CallControlState state )
   {
      // A null or unlisted state leaves stateIcon unchanged.
      if( state == null )
         return;

      if( state == CallControlState.CONNECTED )
         stateIcon = Skin.AG_CONNECTED_SELECTED_LINE;
      else if( state == CallControlState.RINGOUT )
         stateIcon = Skin.AG_OFFHOOK_SELECTED_LINE;
      else if( state == CallControlState.LOCALHOLD )
         stateIcon = Skin.AG_HOLD_SELECTED_LINE;
      else if( state == CallControlState.REMOTEHOLD )
         stateIcon = Skin.AG_REMOTE_HOLD_SELECTED_LINE;
      else if( state == CallControlState.REMOTEINUSE )
         stateIcon = Skin.AG_INUSE_SELECTED;
      else if( state == CallControlState.RINGIN )
         stateIcon = Skin.AG_RINGIN_SELECTED_LINE;
   }

   public void CallSerialization()
   {
     isCallSerialization = true;
   }

   public void unCallSerialization()
   {
   	isCallSerialization = false;
   }

   public boolean isCallSerialization()
   {
     return isCallSerialization;
   }

   public int getLineInstance()
   {
      return lineInstance;
   }

    /**
	 * Sets the label set in the line item.
	 */
	public void setLabelSetInLineItem(String labelSetInLineItem)
	{
		this.labelSetInLineItem = labelSetInLineItem;
	}
    /**
     *    Sets the call line label text and calling number text
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param labelText - the label
     * @param numberText - the call number
     */

    public void setCallLabelText( TextWidget label, TextWidget extraLabel, String labelText, String numberText)
    {
       // just bounds the number or label.
       int containerWidth = label.getRect().getWidth();
       int startIndex=0;

      // For this phrase only the number is shown. If it overflows, it is split at the index
      // getSubStringIndex finds, with the rest going to the second line.
      if (labelText.equals(PhraseTags.getPhraseText(879)))
      {
        label.setText(numberText);
        // getUnboundedExtentWidth measures the text just set, so setText must come before each
        // width check.
        if (label.getUnboundedExtentWidth() > containerWidth)
        {
           startIndex =getSubStringIndex(numberText, containerWidth);
           // A return of -1 means no split point was found, and the full text stays on the first
           // line.
           if (startIndex!=-1)
           {
              label.setText(numberText.substring(0,startIndex).trim());
              // Second-line alignment depends on lineInstance: below 3 it is getAlignment12() on
              // the listed models and 1 elsewhere, and from 3 on it is 0. The same expression
              // recurs in the other wrapping methods.
              extraLabel.setHorizontalAlignment( ( lineInstance < 3 ) ? ( ( Skin.SNOOPY_MODEL == 2122 ) || ( Skin.MODEL_XX4X_SHOW_XX2X ) ? getAlignment12() : 1 ) : 0 );
              extraLabel.setText(numberText.substring(startIndex).trim());
           }
           else
           {
              label.setText(numberText);
           }
        }
        else
        {
           label.setText(numberText);
        }
      }
      else
      {
        label.setText(labelText);
        extraLabel.setText(numberText);
        if (label.getUnboundedExtentWidth() <= containerWidth)
        {
            label.setText(labelText);
            extraLabel.setText(numberText);
        }
        else
        {
            // The overflowing label is split. Its remainder and the number are then joined on the
            // second line.
            startIndex =getSubStringIndex(labelText, containerWidth);
            if (startIndex!=-1)
            {
                label.setText(labelText.substring(0,startIndex).trim());
                extraLabel.setHorizontalAlignment( ( lineInstance < 3 ) ? ( ( Skin.SNOOPY_MODEL == 2122 ) || ( Skin.MODEL_XX4X_SHOW_XX2X ) ? getAlignment12() : 1 ) : 0 );
                String tempLabel = labelText.substring(startIndex).trim();
                String tempNumber = numberText;
                combineNameNumber(extraLabel, tempLabel, tempNumber);
            }
            else
            {
                // With no split point, the second line gets the number alone, with alignment 0.
                extraLabel.setText(numberText);
                extraLabel.setHorizontalAlignment(0);
            }
         }
      }
    }
    /**
     *    Sets the call line label text and the CAL text
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param labelText - the label
     * @param numberText - the call number
     * @param calText - the text for the second line
     * @param calText2 - the extra text for the first line
     */

    public void setCallLabelTextWithCAL( TextWidget label, TextWidget extraLabel, String labelText, String numberText, String calText, String calText2)
    {
       // just bounds the number or label.
       if((calText2.indexOf(MONITORING) > -1 ) || (calText2.indexOf(COACHING) > -1 ) )
       {
           combineNumberWithExtra( label, labelText, calText2);
       }
       else if(labelText.startsWith(PARKED)==true && !calText.equals(""))
       {
           combineNumberWithExtra( label, labelText, "");
       }
       else if(labelText.startsWith(CONFERENCE)==true && !calText.equals(""))
       {

           if (!numberText.equals(""))
           {
               combineNameNumber(label,labelText, numberText);
           }
           else
           {
               combineNumberWithExtra( label, labelText, "");
           }
       }
       else if (!numberText.equals(""))
       {
           combineNumberWithExtra( label, numberText, calText2);
       }
       else
       {
           combineNumberWithExtra( label, labelText, calText2);
       }
       extraLabel.setText(calText);
    }

    /**
     *    Sets the call line label text and the CAL text
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param labelText - the label
     * @param numberText - the call number
     * @param calText - the text for the second line
     * @param calText2 - the extra text for the first line
     * @param matched - whether the second line is shown with brackets
     */

    public void setCallLabelTextWithCAL( TextWidget label, TextWidget extraLabel, String labelText, String numberText, String calText, String calText2, boolean matched)
    {
       // just bounds the number or label.
       if((calText2.indexOf(MONITORING) > -1 ) || (calText2.indexOf(COACHING) > -1 ) )
       {
           combineNumberWithExtra( label, labelText, calText2);
       }
       else if(labelText.startsWith(PARKED)==true && !calText.equals(""))
       {
           combineNumberWithExtra( label, labelText, "");
       }
       else if(labelText.startsWith(CONFERENCE)==true && !calText.equals(""))
       {

           if (!numberText.equals(""))
           {
               combineNameNumber(label,labelText, numberText);
           }
           else
           {
               combineNumberWithExtra( label, labelText, "");
           }
       }
       else if (!numberText.equals(""))
       {
           combineNumberWithExtra( label, numberText, calText2);
       }
       else
       {
           combineNumberWithExtra( label, labelText, calText2);
       }
       // This overload differs from the one above only in bracketing calText when matched is true.
       if (matched)
       {
         setCalWithBracket(extraLabel,calText);
      }
      else
      {
         extraLabel.setText(calText);
      }

    }
    /**
     *    Sets the call line label text, calling number text and extra text
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param labelText - the label
     * @param numberText - the call number
     * @param calText - the extra text for the second line
     */

    public void setCallLabelTextWithExtra( TextWidget label, TextWidget extraLabel, String labelText, String numberText, String calText)
    {
       // just bounds the number or label.
       int containerWidth = label.getRect().getWidth();
       int startIndex=0;
       label.setText(labelText);
       // For this phrase, name and number are joined and calText goes straight to the second line.
       if (labelText.equals(PhraseTags.getPhraseText(879)))
       {
          combineNameNumber(label, labelText, numberText);
          extraLabel.setText(calText);
       }
       else
       {
        if (label.getUnboundedExtentWidth() > containerWidth)
        {
            startIndex =getSubStringIndex(labelText, containerWidth);
            if (startIndex!=-1)
            {
                label.setText(labelText.substring(0,startIndex).trim());
                extraLabel.setHorizontalAlignment( ( lineInstance < 3 ) ? ( ( Skin.SNOOPY_MODEL == 2122 ) || ( Skin.MODEL_XX4X_SHOW_XX2X ) ? getAlignment12() : 1 ) : 0 );
                // The overflow is put in front of calText with a space. For example, a remainder
                // of "Smith" and CAL text "Hold" give "Smith Hold".
                String tempCalText = labelText.substring(startIndex).trim() + " " + calText;
                extraLabel.setText(tempCalText);
                       }
            else
            {
                // With no split point, the first line keeps the full label and only calText is
                // shown below.
                extraLabel.setText(calText);
            }

         }
         else
         {
            combineNameNumber(label, labelText, numberText);
            extraLabel.setText(calText);
         }
      }
    }

    /**
     *    Sets the call line name text, wrapping it onto the second line
     * @param label - the first line widget
     * @param extraLabel - the second line widget
     * @param nameText - the name
     */
    public void setCallLabelNameOnly( TextWidget label, TextWidget extraLabel, String nameText)
    {
       // just bounds the number or label.
       int containerWidth = label.getRect().getWidth();
       int startIndex=0;
       label.setText(nameText);
       // The second line is written only when the name overflows and a split point exists.
       // Otherwise extraLabel is left as it was.
       if (label.getUnboundedExtentWidth() <= containerWidth)
       {
            label.setText(nameText);
       }
       else
      {
           startIndex =getSubStringIndex(nameText, containerWidth);
           if (startIndex!=-1)
           {
               label.setText(nameText.substring(0,startIndex).trim());
               extraLabel.setHorizontalAlignment( ( lineInstance < 3 ) ? ( ( Skin.SNOOPY_MODEL == 2122 ) || ( Skin.MODEL_XX4X_SHOW_XX2X ) ? getAlignment12() : 1 ) : 0 );
               extraLabel.setText(nameText.substring(startIndex).trim());
            }
         }
    }
    /**
     *    Sets Connected Call line label text and calling number  text
     * @param label - the widget
     * @param tempLabel - the label
     * @param tempNumber - the calling number
     */
    public void setConnectedCallNameNumber( TextWidget label, String tempLabel, String tempNumber)
    {
       combineNameNumber(label, tempLabel, tempNumber);
    }

    /**
     *    Sets Connected Call line label text extra info in brackets
     * @param label - the widget
     * @param tempNumber - the extra info
     */
    public void setConnectedCallExtraInfo( TextWidget label, String tempNumber)
    {
       // Shows the info in brackets. If that is too wide, it keeps the longest prefix that fits,
       // ending in "...".
       String bracketNumber = "("+tempNumber+")";
       int containerWidth = label.getRect().getWidth();
       label.setText(bracketNumber);
       if (label.getUnboundedExtentWidth() > containerWidth)
       {
          //right is truncated so show left in snooky form (..)
          int maxChars =0;
          String bracket="(...)";
          // The test string "(...)" plus prefix has the same characters as the final "(" + prefix
          // + "...)", only reordered. For example, if 3 of "12345" fit, the result is "(123...)".
          for (int currentChr=1; currentChr<=tempNumber.length(); currentChr++)
          {
             label.setText(bracket+tempNumber.substring(0,currentChr));
             if (label.getUnboundedExtentWidth() > containerWidth)
             {
                break;
             }
             maxChars=currentChr;
          }
          // If not even one character fits, maxChars stays 0 and only "(...)" is shown.
          label.setText("("+tempNumber.substring(0,maxChars)+"...)");
       }

    }

    /**
     * Joins tempLabel and numberText on one widget. An empty numberText shows tempLabel alone.
     */
    public void combineNumberWithExtra( TextWidget label, String tempLabel, String numberText)
    {
       if (numberText.equals(""))
       {
          label.setText(tempLabel);
       }
       else
       {
          int startBracket = numberText.indexOf("(");
          int endBracket = numberText.indexOf(")");
          String bracktLabel ="";
          if (startBracket < 0 && endBracket < 0)
          {
             // no brackets then just combine name number
             bracktLabel = tempLabel + " " + numberText;
          }
          else if (startBracket > -1 && endBracket > -1)
          {
            // we have brackets so check if everything else to fit
            int mainWidth = label.getRect().getWidth();
            // check do we need to snook
            bracktLabel= tempLabel + " " + numberText;
            label.setText(bracktLabel);
            if (label.getUnboundedExtentWidth() > mainWidth)
            {
               //need to snooky number in brackets rest OK
               String bracketPart = "";
               int maxChars =0;
               // Only the text inside the brackets is shortened, and the label part is always
               // kept. For example, "Bob" and "(5551234)" become "Bob (555...)" when three digits
               // fit.
               bracketPart = numberText.substring(startBracket+1, endBracket);
               bracktLabel=tempLabel+" (...)";
               for (int currentChr=1; currentChr<=bracketPart.length(); currentChr++)
               {
                  label.setText(bracktLabel+bracketPart.substring(0,currentChr));
                  if (label.getUnboundedExtentWidth() > mainWidth)
                  {
                     break;
                  }
                  maxChars=currentChr;
               }
               if (maxChars >0)
               {
                  bracktLabel = tempLabel + " ("+bracketPart.substring(0, maxChars)+ "...)";
               }
               else
               {
                  // If no bracketed character fits, the bracket part is dropped and the label
                  // alone is shown.
                  bracktLabel = tempLabel;
               }
            }
         }
         label.setText(bracktLabel);
      }
    }
}
